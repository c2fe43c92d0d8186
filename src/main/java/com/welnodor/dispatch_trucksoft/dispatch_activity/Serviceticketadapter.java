/*
 * RecyclerView adapter that lists service tickets and appends load-more footer rows, picking the
 * row layout from each model's type string. When the last row of a list of at least ten items is
 * bound, it asks the registered listener for more data once, then stays blocked until the caller
 * invokes notifyDataChanged after extending the list. Tapping a ticket row while online opens a
 * dialog showing that row's message. The context and preference handle are static fields shared
 * with the static TicketHolder.
 */
package com.welnodor.dispatch_trucksoft.dispatch_activity;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnodor.dispatch_trucksoft.R;
import com.welnodor.dispatch_trucksoft.multiused.Constant;
import com.welnodor.dispatch_trucksoft.multiused.OnlineCheck;
import com.welnodor.dispatch_trucksoft.multiused.Preference;

import java.util.List;

public class Serviceticketadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every adapter instance shares one value and each new constructor call overwrites
     * it.
     */
    static String m_disp_status = "";
    static Preference pref;
    public final int TYPE_TICKET = 0;
    public final int TYPE_LOAD = 1;
    static Context context;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading keeps onLoadMore from firing again while a page is pending; isMoreDataAvailable
     * lets the caller stop paging altogether.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    List<ServiceticketModel> tickets;

    public Serviceticketadapter(Context context, List<ServiceticketModel> tickets, String m_disp_status) {
        // Context and pref are static so the static TicketHolder can reach them; a newer adapter
        // replaces them for every existing holder.
        Serviceticketadapter.context = context;
        pref = Preference.getInstance(context);
        this.tickets = tickets;
        Log.e("moviesk", "" + m_disp_status);
        this.m_disp_status = m_disp_status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_TICKET)
            return new TicketHolder(inflater.inflate(R.layout.service_list_screen, viewGroup, false));
        else
            return new LoadHolder(inflater.inflate(R.layout.row_load, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Lists shorter than ten never page. Example: with 12 items, binding position 11 calls
        // onLoadMore once; binding position 11 again does nothing until notifyDataChanged clears
        // isLoading.
        if (getItemCount() >= 10)
            if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }

        // Footer rows have no data to bind.
        if (getItemViewType(position) == TYPE_TICKET)
            ((TicketHolder) holder).bindData(tickets.get(position));
    }


    @Override
    public int getItemViewType(int position) {
        // Only the exact string "ticket" gives a ticket row; any other value gives a footer row,
        // and the model's type must not be null.
        if (tickets.get(position).type.equals("ticket"))
            return TYPE_TICKET;
        else
            return TYPE_LOAD;
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    /**
     * Passing false stops further onLoadMore calls until it is set back to true.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Clearing the flag after notifying lets the next bind of the last row request another
        // page.
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    interface OnLoadMoreListener {
        void onLoadMore();
    }

    static class TicketHolder extends RecyclerView.ViewHolder {
        TextView tv1_title;
        TextView tv1_value;
        TextView tv2_value;

        public TicketHolder(View itemView) {
            super(itemView);
            tv1_value = (TextView) itemView.findViewById(R.id.listview_layout_tv1_value);
            tv2_value = (TextView) itemView.findViewById(R.id.listview_layout_tv2_value);
            tv1_title = (TextView) itemView.findViewById(R.id.listview_layout_tv1_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click();
                }
            });
        }

        public void click() {
            // When offline the tap is ignored and no dialog opens.
            if (OnlineCheck.isOnline(context)) {
                View promptsView = View.inflate(context, R.layout.show_msg, null);
                final TextView ticketno = (TextView) promptsView.findViewById(R.id.tno);
                final TextView btnone = (TextView) promptsView.findViewById(R.id.btnone);
                // Copies the message text already shown in this row, which bindData set from the
                // model's msg.
                ticketno.setText("" + tv2_value.getText().toString());
                final Dialog dialogupdate = new Dialog(context, R.style.DialogTheme);
                dialogupdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogupdate.setContentView(promptsView);
                dialogupdate.show();
                btnone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogupdate.dismiss();

                    }
                });
            }
        }

        void bindData(ServiceticketModel mod) {
            tv1_value.setText(mod.date);
            tv1_title.setText("ID : " + mod.id);
            // Every bind overwrites the stored index, so it holds the lastindex of the most
            // recently bound row, which need not be the list's last item.
            pref.putString(Constant.LAST_INDEX, "" + mod.lastindex);
            tv2_value.setText(mod.msg);
        }
    }

    /**
     * Footer row for load-more entries; it keeps the inflated row_load view and binds nothing.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);

        }
    }

}
