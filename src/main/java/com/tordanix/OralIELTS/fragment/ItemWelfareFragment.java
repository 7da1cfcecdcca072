/*
 * Shows one book topic as a grid. onCreateView copies the topic's books into a list shared by the
 * WelfareAdapter and the click handler, and a tap opens BookActivity for the tapped book.
 */
package com.tordanix.OralIELTS.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.activity.BookActivity;
import com.tordanix.OralIELTS.adapter.WelfareAdapter;
import com.tordanix.OralIELTS.entity.BookSpecialBean;
import com.tordanix.OralIELTS.entity.SpecialMsgBean;

import java.util.ArrayList;

/**
 * 福利专区的一页：一个图书专题下的图书
 */
public class ItemWelfareFragment extends Fragment {

    private BookSpecialBean bookSpecialBean;
    private GridView grid_welfare;

    /**
     * Must be called before onCreateView runs, because onCreateView reads the topic without a null
     * check.
     */
    public void setBookSpecialBean(BookSpecialBean bookSpecialBean) {
        this.bookSpecialBean = bookSpecialBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_welfare, container, false);
        grid_welfare = (GridView) view.findViewById(R.id.grid_welfare);
        // The copy gives the adapter and the click handler the same list, so a position always
        // maps to the book shown there.
        final ArrayList<SpecialMsgBean> dataSource = new ArrayList<>(bookSpecialBean.getBooks());
        grid_welfare.setAdapter(new WelfareAdapter(getActivity(), dataSource));
        grid_welfare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent books = new Intent(getActivity(), BookActivity.class);
                // The book's auto_id travels under the extra key "tushu_id".
                books.putExtra("tushu_id", dataSource.get(position).getAuto_id());
                startActivity(books);
            }
        });
        return view;
    }
}
