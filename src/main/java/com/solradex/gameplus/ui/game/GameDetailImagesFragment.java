package com.solradex.gameplus.ui.game;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solradex.gameplus.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 游戏详情 图片详情
 */
public class GameDetailImagesFragment extends Fragment {

	private static final String TAG = "GameDetailImagesFragment";
	private ImageView imageView;
	/**
	 * finalBitmap
	 */
	private FinalBitmap finalBitmap;
	private Context mcontext;

	/**
	 * The system re-creates the fragment through this constructor after a rotation or a restore.
	 */
	public GameDetailImagesFragment() {
	}

	/**
	 * The pager passes its application context here; the image loader takes the same context from
	 * the activity, so a re-created fragment has it too.
	 */
	public GameDetailImagesFragment(Context context) {

		mcontext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		try {
			rootView = inflater.inflate(R.layout.activity_details_imgs,
					container, false);

			imageView = (ImageView) rootView.findViewById(R.id.img01);
			finalBitmap = FinalBitmap.create(getActivity().getApplicationContext());
			// The URL is the "resId" argument that the pager adapter set for this page.
			String url = getArguments().getString("resId");
			// Note that this is only work as long as you put
			// the String value under the same key.
			Log.i(TAG, "resId --url --ViewPagerFragment" + url);

			// 将图片url放到控件中
			finalBitmap.display(imageView, url, R.drawable.detail_game,
					R.drawable.bg_detail_load_fail, true);

			// Tapping the image closes the whole host activity, not just this page.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					fragmentActivity = getActivity();
					// getActivity is null once the fragment is detached, so a late click does
					// nothing.
					if (fragmentActivity != null) {
						fragmentActivity.finish();
						// The exit animation has to be set right after finish to take effect.
						fragmentActivity.overridePendingTransition(
								R.anim.hold, R.anim.zoom_exit);

					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	FragmentActivity fragmentActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
