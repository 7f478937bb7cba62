/*
 * A RelativeLayout that inflates R.layout.freemessage into itself when built in code and opens the
 * FreeMassage activity when its iv_freemessage_client image is tapped. It provides only the
 * Context constructor.
 */
package com.solradex.gameplus.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solradex.gameplus.R;

public class RecommendFreeMSG extends RelativeLayout implements View.OnClickListener {
    
    private ImageView ivImageView;
    private View v;

    public RecommendFreeMSG(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflating with this as the root attaches the layout to this view and returns the root,
        // so v is this view itself.
        v = inflater.inflate( R.layout.freemessage, this );
        
        initView( v );
    }
    
    
    public void initView(View v) {
        ivImageView   = (ImageView) v.findViewById(R.id.iv_freemessage_client);
        // The view handles its own image taps; onClick tells them apart by view id.
        ivImageView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Ids other than iv_freemessage_client fall through and do nothing.
        switch (v.getId()) {
        case R.id.iv_freemessage_client:
            Intent intent = new Intent(getContext(), FreeMassage.class);
            getContext().startActivity( intent );
            break;
        default:
            break;
        }
    }
 
}
