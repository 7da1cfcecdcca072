/*
 * Shows a paged list of picked albums fetched from the server, with pull-to-refresh and load-more
 * from SwipeToLoadLayout. currentIndex is the page being requested: onRefresh saves the current
 * rows and page and then resets it to 1, and onLoadMore increments it. getPickedAlbumData parses
 * the JSON reply and appends rows to dataSource, the list shared with the adapter. When a request
 * fails, it rolls the page back or restores the saved rows. Tapping a row reports the click to the
 * server and opens the row's URL either in BannerWebViewActivity or in an external viewer.
 */
package com.tordanix.OralIELTS.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.PickedAlbumAdapter;
import com.tordanix.OralIELTS.entity.PickedAlbumItem;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.view.swipetoloadlayout.OnLoadMoreListener;
import com.tordanix.OralIELTS.view.swipetoloadlayout.OnRefreshListener;
import com.tordanix.OralIELTS.view.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickedAlbumActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {


    private ImageView menu_left;
    private TextView title_center;

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView swipe_target;

    private PickedAlbumAdapter pickedAlbumAdapter;
    /**
     * This is the list instance handed to the adapter, so every change to it must be followed by
     * notifyDataSetChanged().
     */
    private ArrayList<PickedAlbumItem> dataSource;

    /**
     * Row URLs that start with this prefix open in-app; all others go to an external viewer.
     */
    private final String URL_START = "http://m.sample.example";

    /**
     * One-based number of the page last requested or loaded.
     */
    private int currentIndex  = 1;
    /** Rows and page shown before a refresh, put back if the refresh fails. */
    private ArrayList<PickedAlbumItem> rowsBeforeRefresh = new ArrayList<PickedAlbumItem>();
    private int indexBeforeRefresh = 1;
    /**
     * Request kinds passed to getPickedAlbumData; they control the spinner, the list position and
     * the recovery on failure.
     */
    private final int status_init     = 0;
    private final int status_refresh  = 1;
    private final int status_loadMore = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picked_album);

        initView();
        initData();

    }


    private void initView(){
        title_center = (TextView) findViewById(R.id.title_center);
        menu_left = (ImageView) findViewById(R.id.menu_left);
        swipe_target = (ListView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    private void initData(){
        menu_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickedAlbumActivity.this.finish();
            }
        });

        dataSource = new ArrayList<PickedAlbumItem>();
        pickedAlbumAdapter = new PickedAlbumAdapter(dataSource,this);
        swipe_target.setAdapter(pickedAlbumAdapter);

        getPickedAlbumData(status_init);

        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is reported before the URL is checked, so rows with an empty URL are
                // still counted.
                PickedAlbumItem pickedAlbumItem = dataSource.get((int) id);
                clickPickedAlbum(pickedAlbumItem.auto_id + "");
                if(pickedAlbumItem == null || TextUtils.isEmpty(pickedAlbumItem.url)) return;
                if(pickedAlbumItem.url.startsWith(URL_START)){
                    Intent intent = new Intent(PickedAlbumActivity.this, BannerWebViewActivity.class);
                    intent.putExtra("url", pickedAlbumItem.url);
                    intent.putExtra("title", pickedAlbumItem.name);
                    intent.putExtra("picUrl", pickedAlbumItem.picUrl);
                    PickedAlbumActivity.this.startActivity(intent);
                }else{
                    if(!pickedAlbumItem.url.contains("http://") && !pickedAlbumItem.url.contains("https://")){
                        pickedAlbumItem.url = "http://" + pickedAlbumItem.url;
                    }
                    Uri uri = Uri.parse(pickedAlbumItem.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    PickedAlbumActivity.this.startActivity(intent);
                }
            }
        });
    }


    /**
     * 点击精选专辑
     * @param auto_id
     */
    private void clickPickedAlbum(String auto_id){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("auto_id", auto_id);
        // Fire-and-forget: both callbacks are empty, so the result does not affect navigation.
        asyncHttp.get(URLS.CLICK_PICKED_ALBUM,null,params,null,new AsyncHttpResponseClazz() {
            @Override
            public void onSuccess(List<String> cookies, Object data) {

            }

            @Override
            public void onFailer(List<String> cookies, String errorMsg) {

            }
        });
    }

    /**
     * 获取精选专辑资料
     * @param status 0-init 1-refresh 2-load more
     */
    private void getPickedAlbumData(final int status){

        // The full-screen spinner is shown only for the first load; refresh and load-more use the
        // layout's own indicators.
        if(status == status_init && currentIndex == 1){
            showLoading();
        }

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("pageNo", currentIndex+"");
        asyncHttp.get(URLS.GET_PICKED_ALBUM, null, params, null, new AsyncHttpResponseClazz() {
            @Override
            public void onSuccess(List<String> cookies, Object data) {
                dismissLoading();
                String msg = "";
                int oldIndex = 0;
                // The first visible row is captured before new rows are added, so the list can be
                // moved just past it afterwards.
                if(status_loadMore == status){
                    oldIndex = swipe_target.getFirstVisiblePosition();
                }
                boolean isSuccess = false;
                if(data != null && !TextUtils.isEmpty(data.toString())){
                    try {
                        // The reply is expected to carry Errcode, Msg, and a data object holding
                        // page_no and the record_rs array.
                        JSONObject jsonObject = new JSONObject(data.toString());
                        int errcode = jsonObject.optInt("Errcode");
                        msg = jsonObject.optString("Msg");
                        if(errcode == 0){
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            int page_no = jsonData.optInt("page_no");
                            JSONArray record_rs = jsonData.getJSONArray("record_rs");
                            // isSuccess is true whenever the array is non-empty, even if page_no
                            // differs. In that case no rows are added and currentIndex follows the
                            // server. For example, if page 3 is requested and page_no 2 comes
                            // back, currentIndex becomes 2 and the list is unchanged.
                            if(record_rs != null && record_rs.length() > 0){
                                isSuccess = true;
                                if(page_no == currentIndex && (currentIndex == 1 || currentIndex > 1)){
                                    for(int i = 0;i < record_rs.length();i ++){
                                        PickedAlbumItem pickedAlbumItem = new PickedAlbumItem();
                                        JSONObject obj = record_rs.getJSONObject(i);
                                        // The opt* getters give 0 or an empty string for missing
                                        // keys, so a sparse record still makes a row.
                                        pickedAlbumItem.auto_id  = obj.optInt("auto_id");
                                        pickedAlbumItem.clickNum = obj.optInt("clickNum");
                                        pickedAlbumItem.name     = obj.optString("Name");
                                        pickedAlbumItem.picUrl   = obj.optString("PicUrl");
                                        pickedAlbumItem.url      = obj.optString("Url");

                                        dataSource.add(pickedAlbumItem);
                                    }
                                    pickedAlbumAdapter.notifyDataSetChanged();
                                }else{
                                    currentIndex = page_no;
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        isSuccess = false;
                    }
                }

                // Example: at page 4, load-more asks for page 5; if the array is empty,
                // currentIndex drops back to 4, so the next pull asks for page 5 again.
                if(!isSuccess){
                    if(!TextUtils.isEmpty(msg)){
                        Toast.makeText(PickedAlbumActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                    if(status == status_loadMore && currentIndex > 1){
                        currentIndex --;
                    }
                }
                if(status == status_refresh){
                    swipeToLoadLayout.setRefreshing(false);
                    if(!isSuccess){
                        restoreRowsBeforeRefresh();
                    }
                }else if(status == status_loadMore){
                    swipeToLoadLayout.setLoadingMore(false);
                    if(isSuccess){
                        // Moves the list two rows past the previous first visible row; for
                        // example, if row 10 was first visible, row 12 is selected.
                        swipe_target.setSelection(oldIndex + 2);
                    }
                }
            }

            @Override
            public void onFailer(List<String> cookies, String errorMsg) {
                // A transport failure takes the same recovery as a failed parse: refresh restores
                // the saved rows, and load-more steps the page back, never below 1.
                dismissLoading();
                Toast.makeText(PickedAlbumActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                if(status == status_refresh){
                    swipeToLoadLayout.setRefreshing(false);
                    restoreRowsBeforeRefresh();
                }else if(status == status_loadMore){
                    swipeToLoadLayout.setLoadingMore(false);
                    if(currentIndex > 1){
                        currentIndex --;
                    }
                }
            }
        });
    }

    /**
     * Sets the page back to its value before the refresh and appends the saved rows to dataSource,
     * which onRefresh cleared.
     */
    private void restoreRowsBeforeRefresh(){
        currentIndex = indexBeforeRefresh;
        dataSource.addAll(rowsBeforeRefresh);
        pickedAlbumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 and clears the rows before requesting, so the list is empty
        // until the response arrives; a failed refresh puts the rows and page back.
        indexBeforeRefresh = currentIndex;
        // A copy is taken because dataSource is cleared next; keeping only a reference would leave
        // nothing to restore.
        rowsBeforeRefresh = new ArrayList<PickedAlbumItem>(dataSource);
        currentIndex = 1;
        dataSource.clear();
        pickedAlbumAdapter.notifyDataSetChanged();
        getPickedAlbumData(status_refresh);
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request; every failure path decrements it again.
        currentIndex ++;
        getPickedAlbumData(status_loadMore);
    }

}
