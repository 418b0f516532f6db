package com.sydetra.matka5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sydetra.app.R

/**
 * Pending bids, one row per jodi with its points, over the caller's own lists (index i of one
 * matches index i of the other). With removable true a row's close control drops that bid and
 * updates the totals and the submit bar; with false the rows only show.
 */
class RealStarlineBidPointsAdapter(
    private val context: Context,
    private val digitList: MutableList<String>,
    private val pointList: MutableList<String>,
    walletbalance: TextView,
    private val submitLayout: LinearLayout,
    private val totalBids: TextView,
    private val totalPoints: TextView,
    closedigitList: MutableList<String>,
    private val removable: Boolean
) : RecyclerView.Adapter<RealStarlineBidPointsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val digit: TextView = view.findViewById(R.id.sing_bid_opendigit)
        val points: TextView = view.findViewById(R.id.sing_bid_points)
        val close: ImageView = view.findViewById(R.id.sing_bid_close)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.single_bid_points_table, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.digit.text = digitList[position]
        holder.points.text = pointList[position]
        holder.close.visibility = if (removable) View.VISIBLE else View.GONE
        holder.close.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            digitList.removeAt(index)
            pointList.removeAt(index)
            notifyDataSetChanged()

            totalBids.text = "Bids \n" + digitList.size
            totalPoints.text = "Points \n" + pointList.sumOf { it.toInt() }
            if (digitList.isEmpty()) {
                submitLayout.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int = digitList.size

    fun clear() {
        digitList.clear()
        pointList.clear()
        notifyDataSetChanged()
    }
}
