/*
 * Fetches the home feed once when data is initialized and lists it. dataSource is the list given
 * to the LearningAdapter, so the success callback appends parsed HomeItem objects to it and
 * notifies the adapter. A server header with a non-zero code, or a network failure, becomes a
 * short Toast.
 */
package com.tordanix.OralIELTS.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.LearningAdapter;
import com.tordanix.OralIELTS.entity.HomeItem;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttp;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习Fragment：首页列表，点击由LearningAdapter按类型跳转
 */
public class LearningFragment extends NewBaseFragment {

    private ListView list_learning;
    private LearningAdapter learningAdapter;
    private ArrayList<HomeItem> dataSource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is handed to NewBaseFragment during onCreate.
        setContentResource(R.layout.fragment_learning);
    }

    @Override
    void initView(View view, @Nullable Bundle savedInstanceState) {
        list_learning = (ListView) view.findViewById(R.id.list_learning);
    }

    @Override
    void initData() {
        // This list is passed to the adapter and later filled in place by the response.
        dataSource = new ArrayList<>();
        learningAdapter = new LearningAdapter(LayoutInflater.from(activity), dataSource, activity);
        list_learning.setAdapter(learningAdapter);
        // The loading indicator is dismissed at the top of both callbacks.
        showLoading();
        getHomeData();
    }

    /**
     * 获取首页列表
     */
    private void getHomeData() {
        AsyncHttp.getInstance(activity).get(URLS.HOME_FEED, null, null, null, new AsyncHttpResponseClazz() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(List<String> cookies, Object data) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    JSONObject header = jsonObject.getJSONObject("header");
                    // optInt gives 0 when "code" is missing, so such a header counts as success.
                    if (header.optInt("code") == 0) {
                        // Items are appended, not replaced; the list starts empty because initData
                        // creates it.
                        dataSource.addAll((List<HomeItem>) new ParserArray().parse(
                                jsonObject.getJSONArray("data").toString(), HomeItem.class));
                        learningAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(activity, header.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and the list stays unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailer(List<String> cookies, String errorMsg) {
                dismissLoading();
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
