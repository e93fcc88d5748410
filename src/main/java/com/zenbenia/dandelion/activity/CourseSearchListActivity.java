/*
 * Hosts one CourseSearchListFragment in the shared fragment container and hands it the launch
 * extras as arguments. Back presses go to the fragment first.
 */
package com.zenbenia.dandelion.activity;

import android.os.Bundle;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.fragment.CourseSearchListFragment;

public class CourseSearchListActivity extends BaseActivity {

    private CourseSearchListFragment mCourseSearchListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // After a restore the fragment is back in its container: keep it instead of adding another.
        mCourseSearchListFragment = (CourseSearchListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (mCourseSearchListFragment == null) {
            mCourseSearchListFragment = new CourseSearchListFragment();
            if (getIntent()
                    .getExtras() != null) {
                mCourseSearchListFragment.setArguments(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, mCourseSearchListFragment).commit();
        }
        hiddenActionbar();
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns false, the default back behaviour runs and the activity
        // closes; when it returns true, the press is consumed.
        if (!mCourseSearchListFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
