package one.sozv.chatkit.list

import android.view.View

import androidx.recyclerview.widget.RecyclerView

    // Plain ViewHolder around a row view.
    class RowsAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view)
