/*
 * Shows a paged feed of community moments in a pull-to-refresh RecyclerView, keeping the rows in
 * moments, a list shared with CommunityPageRvAdapter, so every change is followed by an adapter
 * notify call. CommunityPresenter delivers pages through setMoments, addMoments and appendMoments,
 * and each of these records lastMomentId as the cursor for the next page. The companion object
 * gives the separate listener classes access to private state and actions. Those listeners refuse
 * to start a refresh or load-more while loadingMore or refreshing is set. Row clicks open a popup
 * menu, toggle likes or share, and video rows auto-play through Jzvd hooks installed by
 * setupVideoAutoPlay and initScrollListener.
 */
package com.callarel.acehl.community.fragment

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import cn.jzvd.Jzvd
import cn.jzvd.JZMediaManager
import cn.jzvd.JzvdMgr
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.community.adapter.CommunityPageRvAdapter
import com.callarel.acehl.community.view.CommunityView
import com.callarel.acehl.community.bean.CommunityPageDataBean
import com.callarel.acehl.community.common.CommunityHelper
import com.callarel.acehl.community.presenter.CommunityPresenter
import com.callarel.acehl.community.presenter.CommunityPresenter.LoadDataConsumer
import com.callarel.acehl.community.presenter.CommunityPresenter.LoadErrorConsumer
import com.callarel.acehl.community.presenter.CommunityPresenter.LoadingStartConsumer
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.ScreenUtils
import com.callarel.acehl.widget.JZRecyclerScrollAutoPlayListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class CommunityPageFragment : BaseFragment(), CommunityView {

    /**
     * Needs an attached fragment, since the presenter is built from the non-null context.
     */
    override fun createPresenter(): BasePresenter<*> {
        return CommunityPresenter(context!!)
    }

    /**
     * -1 means no tab is chosen, and requestMoreData and requestRefreshData return at once until a
     * subclass sets it; requestMoreData only issues a request for values 1 to 4.
     */
    protected var pageType = -1

    /**
     * Backing list handed to CommunityPageRvAdapter in initViews; it is changed in place and never
     * replaced, so the adapter keeps reading this same instance.
     */
    private val moments = ArrayList<CommunityPageDataBean.Moment>()

    /**
     * Mirrors moments.size after each change; appendMoments reads it before updating, as the first
     * inserted position.
     */
    private var momentCount = 0
    /**
     * The mid of the last moment in the newest batch, sent as the cursor by requestMoreData, which
     * requires it to be set.
     */
    private var lastMomentId: String? = null

    private lateinit var adapter: BaseQuickAdapter<*, *>
    /**
     * Checked by LoadMoreListener and RefreshListener; stopLoadMore clears it.
     */
    private var loadingMore = false
    /**
     * Set by showLoading and cleared by hideLoading; both listeners skip their work while it is
     * true.
     */
    private var refreshing = false


    /**
     * Null until initScrollListener runs, so triggerAutoPlay does nothing before that.
     */
    private var autoPlayListener: JZRecyclerScrollAutoPlayListener? = null

    /**
     * Installs attach and detach hooks on the list: a video row attached at adapter position 0
     * starts playing, and a detached row holding the playing URL is passed to the current player
     * unless that player is full screen.
     */
    fun setupVideoAutoPlay() {
        requireView().findViewById<RecyclerView>(R.id.recyclerview).addOnChildAttachStateChangeListener(

            object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    val recyclerView =
                        requireView().findViewById<RecyclerView>(R.id.recyclerview)
                    // Only the first adapter position starts on attach, so scrolling lower video
                    // rows into view starts nothing here.
                    if (recyclerView.getChildAdapterPosition(view) == 0) {
                        val viewHolder =
                            recyclerView.getChildViewHolder(view)
                        // Only view type 1 is treated as having a videoView child; other row types
                        // are skipped.
                        if (viewHolder.itemViewType == 1) {
                            val videoView =
                                view.findViewById<Jzvd>(R.id.videoView)
                            videoView.startVideo()
                        }
                    }
                }

                override fun onChildViewDetachedFromWindow(view: View) {
                    val jzvd = view.findViewById<Jzvd>(R.id.videoView)
                    // The URL check matches the row that owns the playing media, so detaching a
                    // row with an idle player does nothing.
                    if (jzvd != null && jzvd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        val currentJzvd: Jzvd? = JzvdMgr.getCurrentJzvd()
                        // A full-screen player is left alone even when its list row scrolls off.
                        if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                            currentJzvd.q()
                        }
                    }
                }
            }
        )
    }
    fun initScrollListener() {
        autoPlayListener = JZRecyclerScrollAutoPlayListener()
        autoPlayListener?.let {
            requireView().findViewById<RecyclerView>(R.id.recyclerview).addOnScrollListener(it)
        }
    }

    fun triggerAutoPlay() {
        autoPlayListener?.autoPlay(requireView().findViewById<RecyclerView>(R.id.recyclerview), JZRecyclerScrollAutoPlayListener.Tag.TAG_AUTO_PLAY_VIDEO)
    }
    /**
     * Dims the activity window by changing its attributes and assigning them back, since editing
     * the attributes object alone does not update the window; showMoreMenu passes 0.5 and
     * PopupDismissListener restores 1.0.
     */
    private fun setWindowAlpha(alpha: Float) {
        val lp: WindowManager.LayoutParams? = activity?.window?.attributes
        lp?.alpha = alpha
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        if (lp != null) {
            activity?.window?.attributes = lp
        }
    }


    /**
     * The row is removed only if the moment at position still has momentId, so a stale position
     * never drops a different row. An empty list returns early, position must be non-null, and a
     * page without that row leaves its list alone.
     */
    fun removeMoment(momentId: String?, position: Int?) {
        if (moments.size == 0) return

        // getOrNull turns an out-of-range position into null, so position 7 on a 5-item list
        // compares null with momentId and removes nothing when momentId is non-null.
        if (TextUtils.equals(moments.getOrNull(position!!)?.mid, momentId)) {
            moments.removeAt(position)
            // Keeps momentCount in step so the next appendMoments notifies from the right offset.
            momentCount = moments.size
            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyItemRemoved(
                position
            )
        }
    }

    override fun onActionSuccess(momentId: String?, position: Int?) = removeMoment(momentId, position)

    /**
     * A FailureState is treated as a removal request, with its message used as the moment id and
     * its code as the position; a ForbiddenState reloads the current tab; other states are
     * ignored.
     */
    override fun onEventReceived(event: ApiResults.ApiState) {
        if (event is ApiResults.FailureState) {
            removeMoment(event.message, event.code)
            return
        }
        if (event is ApiResults.ForbiddenState) {
            (presenter as CommunityPresenter?)?.loadTab(pageType)
            return
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Adds the batch after the existing rows but redraws the whole list; the batch must be
     * non-empty because last() supplies the next cursor.
     */
    override fun addMoments(moment: MutableList<CommunityPageDataBean.Moment>) {
        moments.addAll(moment)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        lastMomentId = moment.last().mid
        momentCount = moments.size
    }

    /**
     * Replaces every row with the given page; as with addMoments, the batch must be non-empty for
     * last() to give the cursor.
     */
    override fun setMoments(moment: MutableList<CommunityPageDataBean.Moment>) {
        moments.clear()
        moments.addAll(moment)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        lastMomentId = moment.last().mid
        momentCount = moments.size
    }

    override fun appendMoments(moment: MutableList<CommunityPageDataBean.Moment>) {
        moments.addAll(moment)
        // momentCount still holds the old size here, so with 10 rows and 5 new ones the range
        // starts at 10 and covers 5 items; the count becomes 15 only afterwards.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyItemRangeInserted(
            momentCount,
            moment.size
        )
        lastMomentId = moment.last().mid
        momentCount = moments.size
    }

    /**
     * Stops the load-more spinner and clears loadingMore, which lets the next load-more through.
     */
    override fun stopLoadMore() {
        (requireView().findViewById<ImageView>(R.id.img_loading_more)
            .drawable as AnimationDrawable).stop()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        loadingMore = false
    }

    /**
     * Starts the refresh animation in code and spins the refresh image.
     */
    override fun showLoading() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh(
            0,
            400,
            0.6f,
            false
        )
        (requireView()
            .findViewById<ImageView>(R.id.img_refresh)
            .drawable as AnimationDrawable).start()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).d()
        // Stays true until hideLoading, so no load-more can start in the meantime.
        refreshing = true
    }

    /**
     * Ends the refresh state that showLoading began, which allows new refresh and load-more
     * requests.
     */
    override fun hideLoading() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        (requireView()
            .findViewById<ImageView>(R.id.img_refresh)
            .drawable as AnimationDrawable).stop()
        refreshing = false
    }

    /**
     * Reveals the empty-state layout.
     */
    override fun showNoData() {
        requireView().findViewById<RelativeLayout>(R.id.mNoDataRelativeLayout).visibility = View.VISIBLE
    }

    override fun initData() {

    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Binds the adapter over the moments list and wires the click, refresh and load-more
     * listeners; each listener holds this fragment and works through the companion object.
     */
    override fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(this.context)
        adapter = CommunityPageRvAdapter(moments)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
            adapter

        adapter.setOnItemChildClickListener(
            ItemChildClickListener(this)

        )
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(RefreshListener(this))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(LoadMoreListener(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.base_refresh_recycler_loadmore_layout
    }

    /**
     * Lets the separate listener classes reach the private state and actions of the fragment
     * passed in.
     */
    companion object {
        fun isLoadingMore(fragment: CommunityPageFragment): Boolean {
            return fragment.loadingMore
        }

        fun isRefreshing(fragment: CommunityPageFragment): Boolean {
            return fragment.refreshing
        }

        fun resetWindowAlpha(fragment: CommunityPageFragment) {
            fragment.setWindowAlpha(1.0f)
        }

        fun getCommunityPresenter(fragment: CommunityPageFragment): CommunityPresenter? {
            return fragment.presenter as CommunityPresenter?
        }

        fun getMoments(fragment: CommunityPageFragment): List<CommunityPageDataBean.Moment> {
            return fragment.moments
        }

        /**
         * Opens the report and shield popup for the row at position next to anchor, dims the
         * window while it is open and restores it on dismiss.
         */
        fun showMoreMenu(
            fragment: CommunityPageFragment,
            anchor: View,
            position: Int
        ) {
            val inflater = LayoutInflater.from(fragment.context)
            val popupMenuView = inflater.inflate(R.layout.dialog_drop_behavier, null)
            val popupWindowWidth = CommunityHelper.getPreviewWidth()

            val popupWindow = PopupWindow(
                popupMenuView,
                popupWindowWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
            popupWindow.animationStyle = R.style.DialogIOSAnimation
            popupWindow.setBackgroundDrawable(null)
            popupWindow.isOutsideTouchable = true
            popupWindow.isTouchable = true

            fragment.setWindowAlpha(0.5f)

            val textViewReport = popupMenuView?.findViewById<TextView>(R.id.tv_report)

            val textViewShield = popupMenuView?.findViewById<TextView>(R.id.tv_shield)

            textViewShield?.setOnClickListener(ShieldClickListener(fragment,textViewShield,position,popupWindow))

            textViewReport?.setOnClickListener(ReportClickListener(fragment,position,popupWindow))


            val location = IntArray(2)
            val popupWindowPos = IntArray(2)

            anchor.getLocationInWindow(location)
            val anchorHeight = anchor.height

            // measure(0, 0) uses an UNSPECIFIED spec, which gives the natural height before the
            // popup is shown.
            popupMenuView.measure(0, 0)
            val popupHeight = popupMenuView.measuredHeight
            // A fixed fraction of the screen width: a 1080 px screen gives 1080 * 0.80 / 75 = 11
            // px.
            popupWindowPos[0] = (ScreenUtils.getScreenWidth() * (0.80f / 75f)).toInt()
            // With a 1920 px screen, an anchor top of 1500, a popup height of 300 and 50 dp = 150
            // px, the space left is -30, which is less than an anchor height of 60, so the popup
            // goes above at 1500 - 300 - 30 = 1170 (10 dp = 30 px).
            popupWindowPos[1] = if (ScreenUtils.getScreenHeight() - location[1] - popupHeight - ScreenUtils.dp2px(50f) < anchorHeight) // lacks space at bottom; show popup at top
                location[1] - popupHeight - ScreenUtils.dp2px(10f)
            else // show popup at bottom
                location[1] + anchorHeight + ScreenUtils.dp2px(10f)

            popupWindow.showAtLocation(anchor, Gravity.TOP, popupWindowPos[0], popupWindowPos[1])

            // Set after showing; each dismissal, whether from a menu click through dismissPopup or
            // from an outside touch, restores full window alpha.
            popupWindow.setOnDismissListener(PopupDismissListener(fragment))
        }


        /**
         * Flips the like state of the row at position and sends the change to the presenter; when
         * the user is logged in, it also updates the model and the row at once, without waiting
         * for a response.
         */
        fun toggleLike(
            fragment: CommunityPageFragment,
            adapter: BaseQuickAdapter<*, *>?,
            position: Int
        ) {
            val ivLike = adapter?.getViewByPosition(
                fragment.requireView().findViewById<RecyclerView>(R.id.recyclerview),
                position,
                R.id.img_comment_like
            ) as ImageView
            val tvLikeCount = adapter!!.getViewByPosition(
                fragment.requireView().findViewById<RecyclerView>(R.id.recyclerview),
                position,
                R.id.tv_like
            ) as TextView


            // With no network nothing changes: no request is sent and the UI is not updated.
            if (!CommunityHelper.checkNetworkAvailable()) return
            // The presenter gets 0 when the moment is liked and 1 when it is not, whether or not
            // the user is logged in; only the local update depends on login.
            if (fragment.moments[position].isLike) {
                (fragment.presenter as CommunityPresenter?)?.likeMoment(
                    0,
                    fragment.moments[position].mid
                )

                if (CommunityHelper.isLoggedIn()) {
                    fragment.moments[position].isLike = false
                    // For example, a liked moment with 10 likes then shows 9 in color_424242 with
                    // the unliked icon.
                    fragment.moments[position].likeCount = fragment.moments[position].likeCount!! - 1
                    tvLikeCount.text = CommunityHelper.formatCount(
                        fragment.moments[position].likeCount!!
                    )
                    tvLikeCount.setTextColor(fragment.resources.getColor(R.color.color_424242))
                    ivLike.setImageResource(CommunityHelper.getLikeIcon(fragment.moments[position].isLike))
                }
            } else {
                (fragment.presenter as CommunityPresenter?)?.likeMoment(
                    1,
                    fragment.moments[position].mid
                )
                if (CommunityHelper.isLoggedIn()) {
                    val lottieAnim =
                        adapter.getViewByPosition(
                            fragment.requireView().findViewById<RecyclerView>(R.id.recyclerview),
                            position,
                            R.id.lottie_like_anim
                        ) as LottieAnimationView
                    // The icon and count are hidden while the Lottie animation plays;
                    // LikeAnimationListener shows them again on its last frame.
                    ivLike.visibility = View.INVISIBLE
                    tvLikeCount.visibility = View.INVISIBLE
                    lottieAnim.visibility = View.VISIBLE
                    lottieAnim.playAnimation()
                    lottieAnim.addAnimatorUpdateListener(LikeAnimationListener(ivLike, tvLikeCount, lottieAnim))
                    fragment.moments[position].isLike = true
                    // For example, 9 likes becomes 10, drawn in mainColor with the liked icon.
                    fragment.moments[position].likeCount = fragment.moments[position].likeCount!! + 1
                    tvLikeCount.text = CommunityHelper.formatCount(
                        fragment.moments[position].likeCount!!
                    )
                    tvLikeCount.setTextColor(fragment.resources.getColor(R.color.mainColor))
                    ivLike.setImageResource(CommunityHelper.getLikeIcon(fragment.moments[position].isLike))
                }
            }
        }

        /**
         * Requests the page after lastMomentId for the current tab; nothing happens for pageType
         * -1 or when there is no presenter, and lastMomentId must already be set by a loaded page.
         */
        fun requestMoreData(fragment: CommunityPageFragment) {
            if (fragment.pageType == -1) return
            val presenter = fragment.presenter as CommunityPresenter? ?: return
            val lastMomentId = fragment.lastMomentId!!
            // pageType 1 to 4 select the recommend, video, photo and text endpoints, and all four
            // build their parameters with requestRecommendTabDataParam from the same cursor. The
            // request runs on the io scheduler. LoadingStartConsumer runs on subscribe, and data
            // and errors reach the presenter's consumers on the main thread.
            val sub = (when (fragment.pageType) {
                1 -> ApiRetrofit.INSTANCE.API.requestRecommendTabData(
                    RequestParam.requestRecommendTabDataParam(
                        lastMomentId
                    ), DeviceUtils.getDeviceInfo(presenter.context)
                )
                2 -> ApiRetrofit.INSTANCE.API.requestVideoTabData(
                    RequestParam.requestRecommendTabDataParam(
                        lastMomentId
                    ),
                    DeviceUtils.getDeviceInfo(presenter.context)
                )
                3 -> ApiRetrofit.INSTANCE.API.requestPhotoTabData(
                    RequestParam.requestRecommendTabDataParam(
                        lastMomentId
                    ),
                    DeviceUtils.getDeviceInfo(presenter.context)
                )
                4 -> ApiRetrofit.INSTANCE.API.requestTextTabData(
                    RequestParam.requestRecommendTabDataParam(
                        lastMomentId
                    ),
                    DeviceUtils.getDeviceInfo(presenter.context)
                )
                else -> null
            })
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSubscribe(
                    LoadingStartConsumer(
                        presenter,
                        lastMomentId
                    )
                )
                ?.subscribe(
                    LoadDataConsumer(
                        presenter
                    ), LoadErrorConsumer(
                        presenter
                    )
                )
            // The subscription is kept in the presenter's disposables, so its lifetime follows the
            // presenter's disposal.
            presenter.disposables.add(sub!!)
        }

        /**
         * Reloads the tab through the presenter's loadTab; ignored while pageType is -1.
         */
        fun requestRefreshData(fragment: CommunityPageFragment) {
            if (fragment.pageType == -1) return
            (fragment.presenter as CommunityPresenter?)?.loadTab(fragment.pageType)
        }

        /**
         * Dismisses only a window that is showing, so a repeated call does nothing.
         */
        fun dismissPopup(window: PopupWindow){
            if (window.isShowing) {
                window.dismiss()
            }
        }
    }
}
