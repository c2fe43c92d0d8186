/*
 * RecyclerView adapter that draws dispatch rows and loading rows and drives paging. When the last
 * position of a list of at least ten items is bound, it sets isLoading and calls the
 * OnLoadMoreListener. The owner then appends items and calls notifyDataChanged, which clears the
 * flag, or calls setMoreDataAvailable(false) to stop paging. Tapping a row or its track label
 * opens a detail or tracking screen and finishes the host activity. The context, preference and
 * dispatch status are static, so every holder uses the values of the most recently constructed
 * adapter.
 */
package com.welnodor.dispatch_trucksoft.Dispatch_scrolling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.dispatch_activity.Dispatch_tracking;
import com.welnodor.dispatch_trucksoft.dispatch_activity.Dispatchinsideview_activity;
import com.welnodor.dispatch_trucksoft.dispatch_activity.Dispatchinsideview_activity_wwe;
import com.welnodor.dispatch_trucksoft.multiused.Constant;
import com.welnodor.dispatch_trucksoft.multiused.OnlineCheck;
import com.welnodor.dispatch_trucksoft.multiused.Preference;

import java.util.List;

public class Dispatchadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<DispatchModel> dispatches;
     /**
      * Written to DISPATCH_VIEW when a row is opened, and shared by all adapter instances.
      */
     static String m_disp_status="";
    public final int TYPE_DISPATCH = 0;
    public final int TYPE_LOAD = 1;
    OnLoadMoreListener loadMoreListener;
    boolean isLoading = false, isMoreDataAvailable = true;

    static Preference pref;
    /**
     * Must be an Activity, because the click handlers cast it in order to start and finish
     * screens.
     */
    static Context context;

    public Dispatchadapter(Context context, List<DispatchModel> dispatches,String m_disp_status) {
        Dispatchadapter.context =context;
        pref = Preference.getInstance(context);
        this.dispatches = dispatches;
        Log.e("moviesk",""+m_disp_status);
        Dispatchadapter.m_disp_status =m_disp_status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DISPATCH) {
            return new DispatchHolder(inflater.inflate(R.layout.disatch_list_screen,parent,false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //see if it's time to load more
        if (getItemCount() >= 10 && position >= (getItemCount() - 1) && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                // The flag is set before the call, so further binds of the last row cannot fire a
                // second request until notifyDataChanged clears it.
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }
        //bind
        if (getItemViewType(position) == TYPE_DISPATCH) {
            ((DispatchHolder) holder).bindData(dispatches.get(position));
        }

    }

    interface OnLoadMoreListener {
        void onLoadMore();
    }


    //0 - dispatch, 1 - loader
    @Override
    public int getItemViewType(int position) {
        // The match is exact and case-sensitive. Any other type gets the loading layout, and a
        // null type throws.
        if ((dispatches.get(position).type).equals("Dispatchers")) {
            return TYPE_DISPATCH;
        }
        return TYPE_LOAD;
    }

    @Override
    public int getItemCount() {
        return dispatches.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged(){
        notifyDataSetChanged();
        // The flag is cleared only after the refresh, which lets the next bind of the new last row
        // request another page.
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    static class DispatchHolder extends RecyclerView.ViewHolder {
       TextView tvRating;
        TextView tv1_title;
        TextView tv1_value;
        TextView tv2_title;
        TextView tv2_value;
        TextView tv3_title;
        TextView tv3_value;
        private TextView txttrack;
        TextView tvTitle;

        public DispatchHolder(View view) {
            super(view);
            tv1_value =view.findViewById(R.id.listview_layout_tv1_value);
            tv2_title =view.findViewById(R.id.listview_layout_tv2_title);
            tv2_value =view.findViewById(R.id.listview_layout_tv2_value);
            tv1_title =view.findViewById(R.id.listview_layout_tv1_title);
            txttrack= view.findViewById(R.id.lt);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click();
                }
            });
            txttrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline taps do nothing. The dispatch id is read back from the text that
                    // bindData put in tv1_value.
                    if (OnlineCheck.isOnline(context)) {
                        Intent inst = new Intent(context,Dispatch_tracking.class);
                        inst.putExtra("dispid",tv1_value.getText().toString());
                        ((Activity)context).startActivityForResult(inst,1);
                        ((Activity) context).finish();
                    }
                }
            });
        }
        public void click(){
            if (OnlineCheck.isOnline(context)) {

                // Compared in lower case here and in bindData, so "WWE" matches in both.
                String compcode = pref.getString(Constant.COMPANY_CODE).trim().toLowerCase();
                if (compcode.contentEquals("wwe") || compcode.contentEquals("wwec")) {
                    Intent inst = new Intent(context, Dispatchinsideview_activity_wwe.class);
                    // The list's status is stored before the detail screen starts, so that screen
                    // can read which list it came from.
                    pref.putString(Constant.DISPATCH_VIEW, m_disp_status);
                    inst.putExtra("ID", tv1_value.getText().toString());
                    ((Activity) context).startActivityForResult(inst, 1);
                }
                else {
                    Intent inst = new Intent(context, Dispatchinsideview_activity.class);
                    pref.putString(Constant.DISPATCH_VIEW, m_disp_status);
                    inst.putExtra("ID", tv1_value.getText().toString());
                    ((Activity) context).startActivityForResult(inst, 1);
                }

                ((Activity) context).finish();

            }

        }
        void bindData(DispatchModel dispatch) {
            String compcode = pref.getString(Constant.COMPANY_CODE).trim().toLowerCase();
            if (compcode.contentEquals("wwe") || compcode.contentEquals("wwec")) {

                String colo = dispatch.dispstatus;

                // The value must be hex digits without "#", because Color.parseColor throws on
                // anything else. For example, "FF8800" becomes "#FF8800". Null, empty and the
                // literal "null" fall back to light grey.
                if (colo != null && colo.length()>0 && !colo.contentEquals("null")) {

                    tv1_title.setBackgroundColor(Color.parseColor("#"+colo));

                    }

                else {
                    tv1_title.setBackgroundColor(Color.parseColor("#EFEFEF"));
                }
                String sname = dispatch.statusname;
                if (sname != null && sname.length()>0) {
                    tv1_title.setText(sname);
                }
            }
            tv1_value.setText(dispatch.dispatch_id);
            tv2_title.setText("Client");

            // Written on every bind, so the preference holds the lastindex of the row bound most
            // recently. A null lastindex is stored as the string "null".
            pref.putString(Constant.LAST_INDEX, "" + dispatch.lastindex);

            tv2_value.setText(dispatch.client_name);


        }
    }

    /**
     * Loading rows only inflate row_load and bind no data.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View view) {
            super(view);
        }
    }
}
