/*
 * Hosts the app's five bottom tabs, each shown by one fragment in contentlayout. A tab click goes
 * to selectItem, which builds one transaction through the shared field tr. In it, hideFragment
 * hides every fragment created so far, and getFragment adds the chosen one under its tag on first
 * use or shows it. The transaction is then committed, and each tab's selected state and icon are
 * set. The Me tab needs a stored UserModel, otherwise a login screen opens for a result. The back
 * key goes first to the course fragment, then to a double-press exit.
 */
package com.zenbenia.dandelion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.fragment.CourseSearchListFragment;
import com.zenbenia.dandelion.fragment.GoodSearchGridFragment;
import com.zenbenia.dandelion.fragment.HomeFragment;
import com.zenbenia.dandelion.fragment.MeFragment;
import com.zenbenia.dandelion.fragment.SummerCampFragment;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;

public class MainActivity extends BaseActivity {

    private View mHomeTab, mCourseTab, mEventTab, mFinanceTab, mMeTab;
    private ImageView mHomeImage,mCourseImage,mEventImage,mFinanceImage,mMeImage;
    /**
     * Transaction built by selectItem and filled by getFragment, so it is only valid between
     * beginTransaction and the commit in selectItem.
     */
    private FragmentTransaction tr;
    private HomeFragment homeFragment;
    private CourseSearchListFragment courseFragment;
    private SummerCampFragment summerCampFragment;
    private GoodSearchGridFragment financialFragment;
    private MeFragment meFragment;
    private FragmentManager manager;
    /**
     * Position of the shown tab, 0 to 4; -1 means none yet, so the first selectItem(0) from
     * onCreate always runs.
     */
    private int mCurrentItem = -1;
    /**
     * Request code for both login screens, matched in onActivityResult.
     */
    private int TO_LOGIN =100;
    /**
     * Read again on each Me tab click; null means no stored user.
     */
    private UserModel userModel;
    private boolean mIsExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fillView();
        // After a restore the tabs' fragments are back in the manager: take them up, so that
        // selectItem hides them instead of stacking new ones over them.
        manager = getSupportFragmentManager();
        homeFragment = (HomeFragment) manager.findFragmentByTag("home");
        courseFragment = (CourseSearchListFragment) manager.findFragmentByTag("course");
        summerCampFragment = (SummerCampFragment) manager.findFragmentByTag("summerCamp");
        financialFragment = (GoodSearchGridFragment) manager.findFragmentByTag("financial");
        meFragment = (MeFragment) manager.findFragmentByTag("me");
        // Home tab first; after a restore the fragments found above are hidden and home is shown.
        selectItem(0);
        hiddenActionbar();

    }

    /**
     * Finds the five tabs and their icons and makes this activity the click listener of each tab;
     * it must run before selectItem, which uses these views.
     */
    private void fillView() {
        mHomeTab = findViewById(R.id.tab_home);
        mHomeTab.setOnClickListener(this);
        mHomeImage = (ImageView) findViewById(R.id.tab_home_image);

        mCourseTab = findViewById(R.id.tab_course);
        mCourseTab.setOnClickListener(this);
        mCourseImage = (ImageView) findViewById(R.id.tab_course_image);

        mEventTab = findViewById(R.id.tab_event);
        mEventTab.setOnClickListener(this);
        mEventImage = (ImageView) findViewById(R.id.tab_event_image);

        mFinanceTab = findViewById(R.id.tab_finance);
        mFinanceTab.setOnClickListener(this);
        mFinanceImage = (ImageView) findViewById(R.id.tab_finance_image);

        mMeTab = findViewById(R.id.tab_me);
        mMeTab.setOnClickListener(this);
        mMeImage = (ImageView) findViewById(R.id.tab_me_image);

    }

    @Override
    public void onClick(View v) {
        // Tab clicks map to positions 0 to 4 in the order home, course, event, finance, me.
        switch (v.getId()) {
            case R.id.tab_home:
                selectItem(0);
                break;
            case R.id.tab_course:
                selectItem(1);
                mCourseTab.setSelected(true);
                break;
            case R.id.tab_event:
                selectItem(2);
                mEventTab.setSelected(true);
                break;
            case R.id.tab_finance:
                selectItem(3);
                mFinanceTab.setSelected(true);
                break;
            case R.id.tab_me:
                // Read on each click, so a login or logout since the last click is seen here.
                userModel = (UserModel) CommonMethod.getObject(this,UserModel.class,"USERMODEL");
                if (userModel!=null){
                    selectItem(4);
                    mMeTab.setSelected(true);
                }else {
                    toLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the login screen by the stored phone: an empty value under user_phone opens
     * LoginActivity, and any other value opens LoginOldActivity with it as the extra "phone". Both
     * use request code TO_LOGIN.
     */
    private void toLogin() {
        String phone=CommonMethod.getData("user_phone","");
        if("".equals(phone)){
            Intent laIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(laIntent, TO_LOGIN);
        }else{
            Intent laIntent = new Intent(this, LoginOldActivity.class);
            laIntent.putExtra("phone",phone);
            startActivityForResult(laIntent, TO_LOGIN);
        }

    }

    /**
     * 选择某个item项
     *
     * @param position item位置
     */
    private void selectItem(int position) {

        // Clicking the tab already shown does nothing: with mCurrentItem 2, selectItem(2) returns
        // without a transaction.
        if (mCurrentItem != position) {
            if (manager == null) {
                manager = getSupportFragmentManager();
            }
            // One transaction hides the old tab and shows the new one, so both change together at
            // commit.
            tr = manager.beginTransaction();
            mCurrentItem = position;
            // 隐藏所有fragment
            hideFragment(tr);

            // 配置具体item
            getFragment(position);
            // Commits even after state was saved, where a plain commit would throw; such a change
            // can be lost on restore.
            tr.commitAllowingStateLoss();

            // Selected state and pressed icon follow position: position 3 marks only the finance
            // tab and gives it icon_shangdian_shouye_2, while every other tab gets its plain icon.
            mHomeTab.setSelected(position == 0);
            mHomeImage.setImageResource(position==0?R.drawable.icon_home_press:R.drawable.icon_home);

            mCourseTab.setSelected(position == 1);
            mCourseImage.setImageResource(position==1?R.drawable.icon_course_press:R.drawable.icon_course);

            mEventTab.setSelected(position == 2);
            mEventImage.setImageResource(position==2?R.drawable.icon_event_press:R.drawable.icon_event);

            mFinanceTab.setSelected(position == 3);
            mFinanceImage.setImageResource(position==3?R.drawable.icon_shangdian_shouye_2:R.drawable.icon_shangdian_shouye);


            mMeTab.setSelected(position == 4);
            mMeImage.setImageResource(position==4?R.drawable.icon_me_press:R.drawable.icon_me);

        }

    }

    /**
     * Adds the fragment for position i to tr on first use, or shows the one already held. The tags
     * used here must match those looked up in onCreate, or a restored fragment is not found and a
     * second copy is added. The three list tabs get goodsType CLASS, ACTIVITY or GOODS plus
     * homeTab true as arguments. A position outside 0 to 4 adds nothing.
     */
    private void getFragment(int i) {

        switch (i) {
            case 0:    //首页

                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    tr.add(R.id.contentlayout, homeFragment, "home");
                } else {
                    tr.show(homeFragment);
                }
                break;

            case 1:    //课程
                if (courseFragment == null) {
                    courseFragment = new CourseSearchListFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("goodsType","CLASS");
                    bundle.putBoolean("homeTab",true);
                    courseFragment.setArguments(bundle);
                    tr.add(R.id.contentlayout, courseFragment, "course");
                } else {
                    tr.show(courseFragment);
                }
                break;

            case 2:     //暑期活动

                if (summerCampFragment == null) {
                    summerCampFragment = new SummerCampFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("goodsType","ACTIVITY");
                    bundle.putBoolean("homeTab",true);
                    summerCampFragment.setArguments(bundle);
                    tr.add(R.id.contentlayout, summerCampFragment, "summerCamp");
                } else {
                    tr.show(summerCampFragment);
                }
                break;
            case 3:   //商品

                if (financialFragment == null) {
                    financialFragment = new GoodSearchGridFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("goodsType","GOODS");
                    bundle.putBoolean("homeTab",true);
                    financialFragment.setArguments(bundle);
                    tr.add(R.id.contentlayout, financialFragment, "financial");
                } else {
                    tr.show(financialFragment);
                }
                break;

            case 4:   //我
                if (meFragment==null){
                    meFragment=new MeFragment();
                    tr.add(R.id.contentlayout, meFragment, "me");
                }else {
                    tr.show(meFragment);
                }
                break;

        }
    }

    /*
     * 隐藏已经打开的fragment
     */
    private void hideFragment(FragmentTransaction tr) {
        // Hides each fragment created so far, skipping null ones, and clears every tab's selected
        // state; selectItem sets the right tab again after the commit.
        if (homeFragment != null) {
            tr.hide(homeFragment);
        }
        mHomeTab.setSelected(false);
        if (courseFragment != null) {
            tr.hide(courseFragment);
        }
        mCourseTab.setSelected(false);
        if (summerCampFragment != null) {
            tr.hide(summerCampFragment);
        }
        mEventTab.setSelected(false);
        if (financialFragment != null) {
            tr.hide(financialFragment);
        }
        mFinanceTab.setSelected(false);

        if (meFragment != null) {
            tr.hide(meFragment);
        }
        mMeTab.setSelected(false);

    }


    @Override
    public void onBackPressed() {

        // The course fragment gets the press first; the default back handling runs only if that
        // fragment is null or returns false.
        if (courseFragment == null || !courseFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the login screens with result code 10010 is handled: it selects the
        // home tab, which does nothing if home is already shown.
        if(requestCode == TO_LOGIN && resultCode== 10010){

            selectItem(0);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /** 处理连续按返回按键退出  */
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The course fragment may consume the press first (e.g. to close its open filter).
            if (courseFragment != null && courseFragment.onBackPressed()) {
                return true;
            }
            // Otherwise the first back press, or one more than 2000 ms after the last one, only shows a
            // toast and is consumed. A second press within 2000 ms finishes the activity.
            // mExitTime starts at 0, so the very first press always shows the toast.
            if((System.currentTimeMillis() - mExitTime) > 2000){
                Toast.makeText(this,"再按一次退出程序！",Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
                return true;
            }
            // After finish the key event still goes on to the default handling below.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Time in ms of the last back press that showed the exit toast.
     */
    private long mExitTime = 0;
}
