/*
 * Right-hand pane of the category browser: it shows the selected category's title and picture and
 * lists its child categories in a three-column grid. The first category arrives as the been
 * argument and is applied in setUpView; later selections call update directly. Tapping a child
 * opens WebActivity with a line-list page path built from the child id, the area id and the stored
 * coordinates.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.ClassifyTabAdapter;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.models.Classify;
import com.fenterix.mondayb2b.ui.fragments.BaseFragment;
import com.fenterix.mondayb2b.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassifyTabFragment extends BaseFragment {

    @BindView(R.id.iv_title)
    ImageView ivTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private ClassifyTabAdapter adapter;
    private List<Classify.CategoriesBean.ChildBean> data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.fragment_classify_tab;
    }

    @Override
    protected void setUpView(View view) {
        adapter = new ClassifyTabAdapter(getContext());
        // The adapter starts with an empty list; update later swaps in a category's children with
        // reflashData.
        data = new ArrayList<>();
        adapter.setData(data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<Classify.CategoriesBean.ChildBean>() {
            @Override
            public void OnItemClick(Classify.CategoriesBean.ChildBean childBean, int postion) {
                String parmas = "productdetail?goods_id="+childBean.getId()+"&area_id="+UserInfoUtil.AREA_CODE+"&latitude="+UserInfoUtil.mLatitude+"&longitude="+UserInfoUtil.mLongitude;//web
                // This path is the one opened; child 7 in area 12, for example, gives
                // linelist?&latitude=..&longitude=..&second_category_id=7&area_id=12.
                String pms = "linelist?&latitude="+UserInfoUtil.mLatitude+"&longitude="+UserInfoUtil.mLongitude+"&second_category_id="+childBean.getId()+"&area_id="+UserInfoUtil.AREA_CODE;//use
                toWebView(pms);
            }
        });
        Bundle arguments = getArguments();
        // Arguments must be set before the fragment is attached, as switchFragment does; otherwise
        // getArguments returns null here.
        Classify.CategoriesBean categoriesBean = (Classify.CategoriesBean) arguments.getSerializable("been");
        update(categoriesBean);
    }

    public void update(Classify.CategoriesBean data) {
        // A null category leaves the pane as it is; a null child list keeps the old grid items
        // while the title and picture still change.
        if (data != null) {
            String name = data.getName();
            tvTitle.setText(name);
            // Glide loads the picture in the background into the header image.
            Glide.with(getContext()).load(data.getPic()).into(ivTitle);
            List<Classify.CategoriesBean.ChildBean> childBeen = data.getChild();
            if (childBeen != null) {
                adapter.reflashData(childBeen);
            }
        }
    }
    private  void toWebView(String parmas) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("beginUrl",parmas);
        startActivity(intent);
    }

}
