/*
 * Binds a fixed list of CinemasModel into RecyclerView rows inflated from the item_cinema
 * data-binding layout, setting each row's model and its logo from cinema_logo. A tap on a row's
 * root is passed to the OnItemClickListener with that row's model. The adapter never changes the
 * list it was given.
 */
package my.velredor.cinemas.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import my.velredor.cinemas.R
import my.velredor.cinemas.databinding.ItemCinemaBinding
import my.velredor.cinemas.model.CinemasModel

class CinemasAdapter(
    private val mValues: List<CinemasModel>,
    private val listener: OnItemClickListener
): RecyclerView.Adapter<CinemasAdapter.ViewHolder>() {

    inner class ViewHolder(binding: ItemCinemaBinding) : RecyclerView.ViewHolder(binding.root) {
        var mBinding: ItemCinemaBinding = binding
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Works only while item_cinema is a data-binding layout that generates ItemCinemaBinding.
        // Otherwise it throws ClassCastException.
        val binding = DataBindingUtil.inflate<ItemCinemaBinding>(
            LayoutInflater.from(
                parent.context
            ), R.layout.item_cinema, parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = mValues.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mBinding.model = mValues[position]
        holder.mBinding.itemCinemaLogo.setImageResource(mValues[position].cinema_logo)

        // The lambda captures this bind's position, so it reports the item at that index of
        // mValues.
        holder.mBinding.root.setOnClickListener { view: View ->
            view.isClickable = false
            // Clicks are off for 800 ms, so a quick double tap gives only one onItemClick.
            view.postDelayed({ view.isClickable = true }, 800)

            listener.onItemClick(mValues[position])
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: CinemasModel)
    }
}
