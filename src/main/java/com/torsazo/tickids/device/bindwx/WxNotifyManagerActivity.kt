/*
 * Shows the followers linked to one kid and lets the user switch each one between approved and
 * disabled. The kid id arrives as the "params" extra. onCreate wires up the list, and initData
 * requests the follower data and stores a good reply in dataResp. The inner adapter reads dataResp
 * on every count and bind. Toggling a row builds an update request from that row's openid and the
 * switch's new state, and a rejected reply flips the switch back. Every request's subscription
 * goes into one shared container that onDestroy clears.
 */
package com.torsazo.tickids.device.bindwx

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.tickids.base.BaseActivity2
import com.torsazo.tickids.proto.WechatProto
import app.core.ClipboardUtil
import app.core.CompositeDisposable2
import app.core.Logger
import app.core.R
import app.core.WechatRepository

class WxNotifyManagerActivity : BaseActivity2() {
  lateinit var mRecyclerView: RecyclerView
  lateinit var mKidsId: String
  lateinit var mContentView: View
  lateinit var mNoDataView: View

  /**
   * Holds the last reply with errCode 0. It stays null until initData succeeds, and while it is
   * null the adapter shows only the footer row.
   */
  private var dataResp: WechatProto.WechatDataResp? = null
  /**
   * Collects the initial fetch and every switch update so they can be cleared together in
   * onDestroy.
   */
  val subscriptions: CompositeDisposable2 = CompositeDisposable2()

  companion object {
    // The kid id goes under the "params" key, which onCreate reads with a non-null assertion.
    fun start(ctx: Context, kidsId: String) {
      val intent = Intent(ctx, WxNotifyManagerActivity::class.java)
      intent.putExtra("params", kidsId)
      ctx.startActivity(intent)
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_wx_notify_manager
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setTitle(R.string.wx_notify_manager_title)
    // Throws if the activity is launched without the "params" extra.
    mKidsId = intent.getStringExtra("params")!!
    mNoDataView = findViewById(R.id.no_data)
    mContentView = findViewById(R.id.content_container)
    mRecyclerView = findViewById(R.id.wx_manager_rv)
    mRecyclerView.layoutManager = LinearLayoutManager(this)
    // The adapter is attached before any data arrives; it reads dataResp lazily, so initData only
    // has to notify it.
    val adapter = KidsAdapter()
    mRecyclerView.adapter = adapter
    initData()
  }

  fun initData() {
    val subscription = WechatRepository.getInstance()
      .fetchData(ClipboardUtil.getUserId(), mKidsId)
      .subscribe({ resp ->
        if (resp != null && resp.errCode == 0) {
          dataResp = resp
          // A missing list and a count of zero both show the empty view instead of the list.
          if (dataResp?.followerDataList == null || (dataResp != null && dataResp!!.followerDataCount == 0)) {
            mNoDataView.visibility = View.VISIBLE
            mContentView.visibility = View.GONE
          } else {
            mNoDataView.visibility = View.GONE
            mContentView.visibility = View.VISIBLE
            // The row count is derived from dataResp, so a full refresh picks up the new size.
            mRecyclerView.adapter?.notifyDataSetChanged()
          }

        } else {
          showError("server error")
        }
      }, {
        showError(" error :$it")
      })
    subscriptions.add(subscription)
  }

  /**
   * Shows one switch row per follower followed by a single footer row. For example, with 3
   * followers itemCount is 4: positions 0 to 2 are switches and position 3 is the footer.
   */
  inner class KidsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
      return (dataResp?.followerDataCount ?: 0) + 1
    }

    /**
     * View type 1 marks the footer at the last position and 0 marks a follower row;
     * onCreateViewHolder branches on these same values.
     */
    override fun getItemViewType(position: Int): Int {
      return if (position == itemCount - 1) {
        1
      } else {
        0
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      if (viewType == 1) {
        val view =
          LayoutInflater.from(this@WxNotifyManagerActivity).inflate(R.layout.item_wx_follower_footer, parent, false)
        return FooterViewHolder(view)
      }
      val view =
        LayoutInflater.from(this@WxNotifyManagerActivity).inflate(R.layout.item_wx_follower, parent, false)
      return SwitchViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      if (holder is SwitchViewHolder) {
        if (dataResp == null || dataResp!!.followerDataList == null) {
          return
        }
        // Positions before the footer map one to one onto followerDataList indexes.
        val data = dataResp!!.followerDataList[position]
        holder.titleView.text = data.nickname
        holder.switchView.isChecked = data.status == WechatProto.FollowerStatus.APPROVED
        // A click listener is used rather than a check-change listener, so setting isChecked
        // during binding or rollback does not send a request.
        holder.switchView.setOnClickListener { view ->
          val userDetail = ClipboardUtil.getUserId()
          if (userDetail == null) {
            showError("not login")
            return@setOnClickListener
          }

          val reqBuilder = WechatProto.UpdateFollowerStatusReq.newBuilder()
          // The switch has already toggled when the click fires, so isChecked is the state being
          // requested.
          val req: WechatProto.UpdateFollowerStatusReq = reqBuilder.setKidsId(mKidsId)
            .setOpenId(data.openid)
            .setStatus(
              if (holder.switchView.isChecked)
                WechatProto.FollowerStatus.APPROVED
              else
                WechatProto.FollowerStatus.DISABLE
            ).build()
          val subscription = WechatRepository.getInstance()
            .updateFollower(userDetail, req)
            .subscribe({
              if (it == null || it.errCode != 0) {
                showError("server error")
                // Rolls the switch back: a rejected APPROVED request leaves it unchecked, and a
                // rejected DISABLE request leaves it checked.
                holder.switchView.isChecked = req.status != WechatProto.FollowerStatus.APPROVED
              } else {
                Toast.makeText(this@WxNotifyManagerActivity, R.string.wx_follower_status_updated, Toast.LENGTH_SHORT).show()
              }
            }, {
              showError(" error :$it")
            })
          subscriptions.add(subscription)
        }
      }
    }
  }

  class SwitchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var titleView: TextView = view.findViewById(R.id.common_title)
    var switchView: Switch = view.findViewById(R.id.common_switch)
  }

  /**
   * Both non-zero errCode replies and thrown errors land here, and each is logged and shown as a
   * toast.
   */
  fun showError(reason: String) {
    Logger.d("WxNotifyManager", "onErrorResult $reason")
    Toast.makeText(this@WxNotifyManagerActivity, reason, Toast.LENGTH_SHORT).show()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Empties the container that initData and every switch click added their subscriptions to.
    subscriptions.clear()
  }

  /**
   * Has no bindings of its own; onBindViewHolder fills only SwitchViewHolder rows and skips this
   * one.
   */
  class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  }
}
