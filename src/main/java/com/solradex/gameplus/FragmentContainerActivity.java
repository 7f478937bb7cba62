package com.solradex.gameplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.fragment.LotteryFragment;

/**
 * Hosts the fragment named by the "FragmentTag" extra; the fragment reads the other extras.
 */
public class FragmentContainerActivity extends BaseActivity {

	public enum FragmentTag {
		LotteryFragment
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		if (savedInstanceState == null) {
			Fragment fragment = null;
			switch ((FragmentTag) getIntent().getSerializableExtra("FragmentTag")) {
			case LotteryFragment:
				fragment = new LotteryFragment();
				break;
			}
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}
}
