/*
 * Shows the daily reward and, for a positive reward day, credits that day's hints and flies star
 * animations from the day's button to a badge the host provides. For a day of zero or less it
 * instead lists the reward table, marks the days already claimed and may offer a share bonus. The
 * host Context is bound as listener in onAttach and cleared in onDetach, and it supplies the badge
 * view and sound player and receives the double-reward and dismissal callbacks. From the fifth
 * recorded reward day on, a blinking double-reward button appears once a rewarded ad is ready,
 * unless it was already used on today's day of year. Star timers are cleared in onStop, and ad
 * polling is disposed in onDestroyView.
 */
package com.belmelor.android.crossword.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.observers.DisposableSingleObserver

import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.animation.FlyingStarAnimator
import com.belmelor.android.crossword.analytics.TrackerHub
import com.belmelor.android.crossword.util.AdManager
import com.belmelor.android.crossword.util.AppPreferences
import com.belmelor.android.crossword.util.AppUtils
import com.belmelor.android.crossword.util.GamesManager
import com.belmelor.android.crossword.util.SoundPlayer
import com.orium.english.crosswords.R
import timber.log.Timber

import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.min

class DailyRewardDialog : DialogFragment() {

    companion object {
        /**
         * The day is stored in the arguments Bundle so that a recreated fragment reads it back in
         * onCreate.
         */
        fun newInstance(rewardDay: Int): DailyRewardDialog {
            Timber.d("newInstance rewardDay = $rewardDay")
            val dailyRewardDialog = DailyRewardDialog()
            dailyRewardDialog.arguments = Bundle().apply {
                putInt("rewardDay", rewardDay)
            }
            return dailyRewardDialog
        }
    }

    /**
     * Only a Context that implements this interface is bound as the listener, in onAttach.
     */
    interface DailyRewardListener {
        fun getBadgeView(): TextView?
        fun onDoubleRewardRequested(day: Int)
        fun getSoundPlayer(): SoundPlayer
        fun onRewardDismissed()
    }

    @Inject
    lateinit var preferences: AppPreferences

    @Inject
    lateinit var analyticsWrapper: TrackerHub

    @Inject
    lateinit var gameHelper: GamesManager

    @Inject
    lateinit var adHelper: AdManager

    private lateinit var screenSize: DisplayMetrics
    private var bounceAnimation: Animation? = null
    private val disposables = CompositeDisposable()

    private var listener: DailyRewardListener? = null
    private var rewardDay: Int = 1
    /**
     * This starts as an empty disposable, so onDestroyView can dispose it even when polling never
     * began.
     */
    private var tickSubscription: Disposable = Disposables.empty()

    /**
     * Starts the star animation when its delay timer fires; errors are dropped, so a failed timer
     * just skips that star.
     */
    private class DelayedAnimationSubscriber constructor(private val animator: FlyingStarAnimator) : DisposableSingleObserver<Long>() {

        override fun onSuccess(value: Long) {
            animator.start()
        }

        override fun onError(e: Throwable) {
            // ignore
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (context?.applicationContext as App).appComponent.inject(this)
        bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce)
        // With no arguments the day becomes -1, which selects the reward-table branch in
        // onViewCreated.
        rewardDay = arguments?.getInt("rewardDay") ?: -1
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        if (context is DailyRewardListener) {
            this.listener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_daily_reward, container, false)
        screenSize = AppUtils.getDisplayMetrics(context)
        // Window features must be requested before content is added, and DialogFragment sets the
        // returned view as the dialog content only after this method.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rlContainer = requireView().findViewById<RelativeLayout>(R.id.container)
        rlContainer.layoutParams?.run {
            // The width is 80% of the screen width, capped at 400 dp as converted by
            // AppUtils.dpToPx; for example, a 1080 px wide screen gives 864 px unless the cap is
            // smaller.
            val targetWidth = (screenSize.widthPixels * 0.8).toInt()
            width = min(targetWidth, AppUtils.dpToPx(400))
        }

        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // These labels show 5 to 25 for days 1 to 5, which matches the 5 hints per day credited in
        // animateCoins.
        requireView().findViewById<TextView>(R.id.tv_reward_1).text = getString(R.string.btn_daily_reward_text, 5)
        requireView().findViewById<TextView>(R.id.tv_reward_2).text = getString(R.string.btn_daily_reward_text, 10)
        requireView().findViewById<TextView>(R.id.tv_reward_3).text = getString(R.string.btn_daily_reward_text, 15)
        requireView().findViewById<TextView>(R.id.tv_reward_4).text = getString(R.string.btn_daily_reward_text, 20)
        requireView().findViewById<TextView>(R.id.tv_reward_5).text = getString(R.string.btn_daily_reward_text, 25)

        requireView().findViewById<FrameLayout>(R.id.root).setOnClickListener {
            dismissAllowingStateLoss()
        }
        if (rewardDay > 0) {
            requireView().findViewById<TextView>(R.id.tv_today_reward).text = getString(R.string.your_daily_reward, rewardDay * 5)
            // The work waits for the first layout pass so that the panel children have positions
            // for the flying stars. The listener then removes itself, so the hints are credited
            // only once per view.
            requireView().findViewById<FrameLayout>(R.id.root).viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val buttonPanel = this@DailyRewardDialog.view?.findViewById<LinearLayout>(R.id.buttonPanel)
                    if (buttonPanel != null) {
                        // For example, rewardDay 3 activates children 0 to 2 and animates from
                        // child 2. The panel must have at least rewardDay children.
                        for (i in 0 until rewardDay) {
                            buttonPanel.getChildAt(i).isActivated = true
                            if (rewardDay == i + 1) {
                                animateCoins(buttonPanel.getChildAt(i), rewardDay)
                            }
                        }
                    }
                    this@DailyRewardDialog.view?.findViewById<FrameLayout>(R.id.root)?.let {
                        // Before Jelly Bean only the deprecated removal method exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            @Suppress("DEPRECATION")
                            it.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        } else {
                            it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                }
            })
            requireView().findViewById<TextView>(R.id.btn_share).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.title).setText(R.string.rewards)
            requireView().findViewById<TextView>(R.id.tv_today_reward).visibility = View.GONE
            // The counter includes the current day, so one is subtracted. A counter of 0 or 1
            // activates no buttons.
            val prevDaysReward = preferences.dailyRewardCounter - 1
            for (i in 0 until prevDaysReward) {
                requireView().findViewById<LinearLayout>(R.id.buttonPanel).getChildAt(i).isActivated = true
            }
            if (!preferences.isAppShared) {
                requireView().findViewById<TextView>(R.id.btn_share).apply {
                    visibility = View.VISIBLE
                }
                // The "+25" matches the 25 hints passed to shareAndReward.
                requireView().findViewById<TextView>(R.id.btn_share).append(" (+25)")
                requireView().findViewById<TextView>(R.id.btn_share).setOnClickListener { _ ->
                    AppUtils.shareAndReward(activity, preferences, 25)
                    analyticsWrapper.reportAppShare()
                }
            }
        }

        // A value above 3 means dailyRewardCounter is at least 5. ddrdValue holds the day of year
        // on which the double reward was last taken, and it is compared by day of year alone.
        val rewardDays = preferences.dailyRewardCounter - 1
        if (rewardDays > 3) {
            val doubledDay = preferences.ddrdValue
            val today = Calendar.getInstance()[Calendar.DAY_OF_YEAR]
            if (today != doubledDay) {
                requireView().findViewById<TextView>(R.id.btn_share).visibility = View.GONE
                if (adHelper.isRewardedAdReady) {
                    showDoubleOption(rewardDays, today)
                } else {
                    // poll once a second until the rewarded ad is ready
                    tickSubscription = Observable.interval(1_000, TimeUnit.MILLISECONDS)
                            .take(10) // give up after 10 seconds
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter {
                                Timber.d("tick")
                                adHelper.isRewardedAdReady
                            }
                            .subscribe {
                                // The first tick that finds the ad ready passes the filter, shows
                                // the option and stops polling. With take(10) polling ends after
                                // about ten seconds if the ad never becomes ready.
                                showDoubleOption(rewardDays, today)
                                tickSubscription.dispose()
                            }
                }
            }

        }
    }

    private fun showDoubleOption(rewardDays: Int, today: Int) {
        requireView().findViewById<TextView>(R.id.btn_double).run {
            visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.btn_double).setOnClickListener {
            listener?.onDoubleRewardRequested(rewardDays)
            // Storing today makes the check in onViewCreated hide the option on any later opening
            // with the same day of year.
            preferences.ddrdValue = today // mark as consumed
        }

        // create the animation
        val anim = createBlinkAnimation(6)
        // A repeat count of 6 gives seven passes of one second each.
        requireView().findViewById<TextView>(R.id.btn_double).startAnimation(anim)
    }

    override fun onStart() {
        super.onStart()
        // A transparent, full-screen window lets the root FrameLayout cover the whole screen, so a
        // tap anywhere outside the container reaches the root click listener and dismisses the
        // dialog.
        if (dialog != null) {
            dialog?.run {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setLayout(MATCH_PARENT, MATCH_PARENT)
                window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // clear() cancels pending star timers but, unlike dispose(), leaves the composite able to
        // accept new timers later.
        disposables.clear()
    }

    override fun onDestroyView() {
        // Disposed here because showDoubleOption calls requireView, which throws once the view is
        // gone.
        tickSubscription.dispose()
        super.onDestroyView()
    }

    private fun animateCoins(from: View, counter: Int) {
        // The count is read before hints are added so the badge counts up from the old value. For
        // example, with 10 hints and counter 3, 15 hints are added and the stars show 15, 20 and
        // 25.
        var hintCount = preferences.hintsCount
        preferences.addHints(5 * counter)
        gameHelper.unlockHintAchievement(activity)
        if (counter == 5) {
            gameHelper.unlockStrikeAchievement(activity)
        }
        listener?.getSoundPlayer()?.run { playReward() }
        // 1000 repeats keep the day's button blinking for the life of the dialog in practice.
        from.startAnimation(createBlinkAnimation(1000))

        listener!!.getBadgeView()?.let { badgeView ->
            val tvBadge = badgeView.findViewById<TextView>(R.id.tv_badge)
            // The offset is the screen height minus the root's measured height. It is measured
            // here because this runs after layout.
            val yOffset = screenSize.heightPixels - requireView().findViewById<FrameLayout>(R.id.root).measuredHeight
            for (i in 0 until counter) {
                hintCount += 5
                // Each star captures its own value so that its end listener shows the count
                // reached at that star.
                val value = hintCount
                val animator = FlyingStarAnimator(context, 1)
                        .setContainer(requireView().findViewById(R.id.root))
                        .setSourceView(from)
                        .setTargetView(badgeView)
                        .setYOffset(yOffset)
                        .setAnimationListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                tvBadge?.text = value.toString()
                                listener?.getBadgeView()?.startAnimation(bounceAnimation)
                                listener?.getSoundPlayer()?.playCoin()
                            }
                        })

                // The stars start in turn at 390, 520, 650 ms and so on, 130 ms apart.
                disposables.add(Single.timer(130L * (3 + i), TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(DelayedAnimationSubscriber(animator)))
            }
        }
    }

    // Support library 28's Fragment has no requireView().
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /**
     * Each pass fades linearly from full alpha to 0.3 over one second, and REVERSE makes the next
     * pass fade back. The number of passes is repeatCount plus one.
     */
    private fun createBlinkAnimation(repeatCount: Int): AlphaAnimation {
        val duration = 1000
        val startAlpha = 1f
        val endAlpha = 0.3f
        val anim = AlphaAnimation(startAlpha, endAlpha)
        anim.setDuration(duration.toLong())
        anim.setInterpolator(LinearInterpolator())
        anim.setRepeatMode(Animation.REVERSE)
        anim.setRepeatCount(repeatCount)
        return anim
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the host reference after detach keeps the null-safe listener calls from
        // reaching a detached Context.
        listener = null
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // The host is told of every dismissal, including those from the close button and root taps
        // through dismissAllowingStateLoss.
        listener?.onRewardDismissed()
    }
}
