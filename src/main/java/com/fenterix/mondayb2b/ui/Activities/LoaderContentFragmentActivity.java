/*
 * Gives each subclass a layout with a container, into which the fragment class named by
 * getContentFragment is created and placed. onCreate sets the layout and runs init only on first
 * creation, so after recreation the restored fragment and its state are kept rather than replaced
 * by a fresh one.
 */
package com.fenterix.mondayb2b.ui.Activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.ui.BaseActivity;

/**
 * 从子类获取要加载的内容Fragment
 */

public abstract class LoaderContentFragmentActivity extends BaseActivity {

    private Fragment currentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout());

        // 重建时由FragmentManager恢复原来的Fragment
        if (savedInstanceState == null) {
            init();
        }
    }
    //子类可重写以使用不同的布局文件

    protected int getLayout(){
        return R.layout.activity_viewpage;
    }

    //通过反射实例化内容Fragment并放入容器

    private void init(){

        // Fragment.instantiate builds it by class name with no arguments bundle, so the content
        // fragment needs a public no-argument constructor.
        currentFragment= Fragment.instantiate(this, getContentFragment().getName(), null);

        getSupportFragmentManager().beginTransaction().replace(getContentFragmentID(), currentFragment).commit();
    }

    /**
     * The id returned here must exist in the layout from getLayout, because init replaces into it.
     */
    protected int getContentFragmentID(){
        return R.id.content_fragment;
    }

    protected abstract Class<? extends Fragment> getContentFragment();

}
