/*
 * Lets the user choose news columns for the alarm passed in the fragment arguments. On creation it
 * merges the audio columns of every language into one list and marks the rows whose node ids
 * already appear in the alarm's column id. Tapping a row toggles its position in a shared
 * selection list and swaps its icon. The OK button turns the selected positions back into comma
 * separated node ids on the alarm and pops the back stack.
 */
package com.talvotia.listen_news.alarm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.bean.AudioColumnBean;
import com.talvotia.listen_news.activity.bean.Languagenodelist;
import com.talvotia.listen_news.activity.database.SQLDataManager;
import com.talvotia.listen_news.rightmenu.useraction.utils.Alarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lets the user pick news columns for an alarm and then goes back to AlarmEditFragment.
 */
public class AlarmSelectNewsFragment extends Fragment {
    private LayoutInflater _inflater;
    private Alarm alarm;
    private ListView listview;
    private ArrayList<AudioColumnBean> list;
    private ImageView btn;

    /**
     * Holds positions in list, not node ids, in the order they were added; onClick sorts it before
     * writing the ids.
     */
    private ArrayList<Integer> columnidlist = new ArrayList<Integer>();
    private StringBuffer sb = new StringBuffer();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this._inflater = inflater;
        Bundle old_bd = getArguments();
        // getArguments() must hold a Serializable Alarm under "alarm", or this line throws.
        alarm = (Alarm) old_bd.getSerializable("alarm");
        View view = inflater.inflate(R.layout.alarm_list_select_news_layout,
                null);
        listview = (ListView) view.findViewById(R.id.alarm_select_news_listview);
        list = new ArrayList<AudioColumnBean>();
        // The audio columns of every language. Positions in columnidlist index this list.
        for (Languagenodelist l : SQLDataManager.getInstance(getActivity()).getLanguagenodelistUiDataAll()) {
            list.addAll(l.getLanguagenodelist());
        }
        // "-1" marks an alarm with no columns; otherwise the value is split on commas and each id
        // is matched against every column. For "12,7", the positions of the columns with node ids
        // 12 and 7 are added in that order, an id with no match adds nothing, and an id held by
        // several columns adds each of their positions.
        if (!alarm.getColumn_id().equals("-1")) {
            String[] columns = alarm.getColumn_id().split(",");
            for (int i = 0; i < columns.length; i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getNodeid().equals(columns[i])) {
                        columnidlist.add(j);
                    }
                }
            }
        }
        ListAdapter adapter = new ListAdapter();
        // With no columns the list view gets no adapter and shows no rows.
        if (!list.isEmpty()) {
            listview.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stores the selected columns as comma separated ids and goes back to the alarm editor
        getView().findViewById(R.id.alarm_select_news_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorting writes the ids in list order rather than tap order: taps on positions 5
                // then 2 become [2, 5], giving "id2,id5".
                Collections.sort(columnidlist, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs.compareTo(rhs);
                    }
                });
                for (int index : columnidlist) {
                    // sb is a field that is never cleared, so a second tap on the OK button
                    // appends to the ids written by the first tap.
                    if (sb.length() != 0) {
                        sb.append(",");
                    }
                    sb.append(list.get(index).getNodeid());
                }
                // With nothing selected and sb empty, the column id becomes an empty string rather
                // than "-1".
                alarm.setColumn_id(sb.toString());
                getFragmentManager().popBackStack();
            }
        });
    }

    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is the item id, which matches the positions stored in columnidlist.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AudioColumnBean column = list.get(position);
            // Each call inflates a new row and ignores convertView, so the listener and icon are
            // tied to this position alone.
            View item = _inflater.inflate(R.layout.alarm_select_news_item_layout, null);
            TextView tv = (TextView) item.findViewById(R.id.alarm_select_news_item_name);
            final ImageView btn = (ImageView) item.findViewById(R.id.alarm_select_news_item__btn);
            // Only the selected icon is set here; unselected rows keep the layout's default
            // background.
            if (columnidlist.contains(position)) {
                btn.setBackgroundResource(R.drawable.alarm_week_selected);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (columnidlist.contains(position)) {
                        // Integer.valueOf makes remove(Object) delete the matching value;
                        // remove(int) would delete the element at that index instead.
                        columnidlist.remove(Integer.valueOf(position));
                        btn.setBackgroundResource(R.drawable.alarm_week_unselect);
                    } else {
                        columnidlist.add(Integer.valueOf(position));
                        btn.setBackgroundResource(R.drawable.alarm_week_selected);
                    }
                }
            });
            tv.setText(column.getNodename());
            return item;
        }
    }
}
