/*
 * Shows a draggable floating logo in the activity's window and swaps it for a left or right menu
 * panel when it is tapped. Touch events drive the flow. A press records where the finger landed,
 * moves drag the shared layoutParams, and release either toggles the menu or starts a stepping
 * animation that slides the logo to the nearer screen edge. Two chained two-second timers change
 * the logo's status after idle time. The docked side and vertical position are read from
 * SharedPreferences at construction and written back by release.
 */
package com.obrelin.model.center.widget.floatview

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.obrelin.base.utils.FormatUtils
import com.obrelin.model.center.R

class FloatLogoManager(activity: Activity, val onMenu: (Int) -> Unit) {
    /**
     * Resource id obtained through FormatUtils.getAttrId; used as the background of the icon at
     * the end of each menu panel.
     */
    private var logoBackgroundRes: Int = FormatUtils.getAttrId(activity, R.attr.ds_sdk_logo_float)
    /**
     * 0 means docked at the left edge (x = 0) and 1 means the right edge (x = screenWidth); it
     * picks which panel opens and which status the timers set.
     */
    private var side = 0
    private var defaultSide = 0
    private val sideKey: String = "hintLocation"
    private val locationKey: String = "locationY"
    private var arrowBitmap: Bitmap? = null
    private val windowManager: WindowManager = activity.windowManager
    /**
     * One params object is shared by the logo and both panels, so whichever view is in the window
     * appears at the same x and y.
     */
    private val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
    private var topMargin = 0
    private var screenWidth = 0
    /**
     * Set true by every position update and every animation step. While it is true, toggleMenu
     * ignores taps and the timers do not change the logo's status.
     */
    private var isMoving = false   //是否在拖动

    private var moveAnimator: ValueAnimator? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var rawX = 0f
    private var rawY = 0f
    /**
     * Finger offset inside the logo at press time, subtracted from raw coordinates during a drag
     * so the logo does not jump under the finger.
     */
    private var downX = 0f
    private var downY = 0f
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Latest animated value of moveAnimator; stepAnimation shifts x by this many pixels per frame.
     */
    private var moveStep = 0
    private val interpolator: Interpolator = LinearInterpolator()
    /**
     * Posted to the main-looper handler on every animator frame, so the window layout is changed
     * on the main thread.
     */
    private val stepRunnable = Runnable {
        isMoving = true
        stepAnimation()
    }
    private var isMenuOpen = false
    private var rightPanel: LinearLayout? = null
    private var leftPanel: LinearLayout? = null
    private var idleTimer: CountDownTimer? = null
    private var fadeTimer: CountDownTimer? = null
    /**
     * Both panels' menus are built from this list, so it must be filled before initLogoView runs.
     */
    private var menuItems: List<FloatItem> = mutableListOf()
    private var menuBackground: Drawable? = null
    private var logoView: FloatStatusView? = null

    /**
     * logo悬浮按钮的按下事件
     */
    private val touchListener = View.OnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> onTouchDown(event)
            MotionEvent.ACTION_MOVE -> onTouchMove(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> snapToSide()
        }
        return@OnTouchListener true
    }

    /**
     * The menu is added before the icon, so the icon sits at the right end next to the right edge;
     * buildLeftPanel uses the opposite order.
     */
    private fun buildRightPanel(activity: Activity) {
        rightPanel = createPanelLayout(activity)
        val menu = createMenu(activity, 4)
        setupMenuListener(menu)
        rightPanel?.addView(menu)
        rightPanel?.addView(createIconView(activity))
    }

    private fun createIconView(activity: Activity): ImageView {
        val iconView = ImageView(activity).apply {
            layoutParams = WindowManager.LayoutParams(
                FormatUtils.dip2px(activity, 50f),
                FormatUtils.dip2px(activity, 50f)
            )
            setBackgroundResource(logoBackgroundRes)
            // Tapping the icon inside an open panel closes the menu and puts the logo back.
            setOnClickListener { hideMenu() }
        }
        return iconView
    }

    private fun createPanelLayout(activity: Activity): LinearLayout? {
        val layout = LinearLayout(activity).apply {
            // The height is 50dp, the same as the logo, so swapping the logo for a panel keeps the
            // row at the same y.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                FormatUtils.dip2px(activity, 50f)
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        ViewCompat.setBackground(layout, menuBackground)
        return layout
    }

    /**
     * Every item click is forwarded to onMenu with its position. Position 0, the first item in
     * menuItems, also closes the menu.
     */
    private fun setupMenuListener(menu: FloatMenuView) {
        menu.setOnMenuClickListener(object : FloatMenuView.OnMenuClickListener {
            override fun onMenuClick(position: Int, title: String?) {
                onMenu(position)
                if (position == 0) {
                    hideMenu()
                }
            }

        })
    }

    /**
     * Order matters. menuItems, menuBackground and arrowBitmap are read while the panels and
     * FloatStatusView are built in initLogoView, and the timers must exist before show starts
     * idleTimer.
     */
    init {
        this.menuItems =
            mutableListOf(
                FloatItem(
                    FormatUtils.formatShowString(
                        "SDK_LOGIN_ACCOUNT",
                        R.string.ds_center_float_account
                    ),
                    BitmapFactory.decodeResource(activity.resources, R.mipmap.ds_sdk_float_account)
                ),
                FloatItem(
                    FormatUtils.formatShowString(
                        "SDK_LOGIN_HIDE",
                        R.string.ds_center_float_invisible
                    ),
                    BitmapFactory.decodeResource(activity.resources, R.mipmap.ds_sdk_float_gone)
                )
            )
        menuBackground =
            ContextCompat.getDrawable(activity, R.drawable.ds_center_float_menu_bg)
        arrowBitmap =
            BitmapFactory.decodeResource(activity.resources, R.mipmap.ds_center_float_arrow)
        params(activity)
        initLogoView(activity)
        createTimers()

    }

    /**
     * Fills layoutParams for a top-left gravity window that does not take key focus, using the
     * saved side and y when they exist.
     */
    private fun params(activity: Activity) {
        val width = activity.resources.displayMetrics.widthPixels
        val height = activity.resources.displayMetrics.heightPixels
        topMargin = FormatUtils.dip2px(activity, 25f)
        screenWidth = width
        with(layoutParams) {
            format = PixelFormat.RGBA_8888
            flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            gravity = Gravity.LEFT or Gravity.TOP
            side = loadInt(activity, sideKey, defaultSide)
            // Default y is a third of half the usable height. For example, with a 1920px height
            // and a topMargin of 75px: (1920 - 75) / 2 = 922, then 922 / 3 = 307.
            val locationY = (height - topMargin) / 2 / 3
            val y = loadInt(activity, locationKey, locationY)
            if (side == 0)
                x = 0
            else
                x = width
            // A stored 0 is treated like no stored value, so the default is used in that case.
            if (0 != y && y != locationY)
                this.y = y
            else
                this.y = locationY
            this.alpha = 1f

            this.width = WindowManager.LayoutParams.WRAP_CONTENT
            this.height = WindowManager.LayoutParams.WRAP_CONTENT
        }

    }

    /**
     * Both panels are built up front so toggleMenu only has to swap views in the window.
     */
    private fun initLogoView(activity: Activity) {
        //实例化左菜单布局
        buildLeftPanel(activity)
        buildRightPanel(activity)
        logoView = FloatStatusView(activity, arrowBitmap)
        logoView?.layoutParams = WindowManager.LayoutParams(
            FormatUtils.dip2px(activity, 50f),
            FormatUtils.dip2px(activity, 50f)
        )
        bindTouchListener()
    }

    /**
     * Show the float logo view
     */
    fun show() {
        try {
            // Errors from addView are caught and printed. If it throws, the idle timer is not
            // started.
            logoView?.let { windowManager.addView(it, layoutParams) }
            if (idleTimer == null) {
                createTimers()
            }
            idleTimer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *菜单点击
     */
    private fun toggleMenu() {
        if (isMoving) {
            return
        }
        // Opening removes the logo and adds the panel for the current side. Closing does the
        // reverse. isMenuOpen flips even if a window call throws.
        if (!isMenuOpen) {
            try {
                windowManager.removeViewImmediate(logoView)
                if (side == 1) {
                    windowManager.addView(rightPanel, layoutParams)
                } else {
                    windowManager.addView(leftPanel, layoutParams)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            isMenuOpen = true
            idleTimer?.cancel()
        } else if (isMenuOpen) {
            try {
                windowManager.removeViewImmediate(
                    if (side == 0) leftPanel else rightPanel
                )
                windowManager.addView(logoView, layoutParams)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            isMenuOpen = false
            idleTimer?.start()
        }
    }

    /**
     * Only applies while the logo is shown, since the panels share layoutParams. The y is checked
     * against the view's height before the layout is updated.
     */
    private fun updateLogoPosition() {
        isMoving = true
        try {
            if (!isMenuOpen) {
                val view = logoView
                // If the logo's upper half would cross the top, y snaps to topMargin. For example,
                // with a height of 150 and y = 60: 60 - 75 = -15 ≤ 0, so y becomes topMargin.
                if (view != null && (layoutParams.y - (view.height / 2)) <= 0) {
                    layoutParams.y = topMargin
                    isMoving = true
                }
                windowManager.updateViewLayout(logoView, layoutParams)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置触摸监听
     */
    private fun bindTouchListener() {
        logoView?.setOnTouchListener(touchListener)
    }

    /**
     * 创建左侧菜单
     */
    private fun buildLeftPanel(activity: Activity) {
        leftPanel = createPanelLayout(activity)

        leftPanel?.addView(createIconView(activity))
        val menu = createMenu(activity, 3)
        setupMenuListener(menu)
        leftPanel?.addView(menu)
    }

    /**
     * 处理滑动停靠
     */
    private fun snapToSide() {
        // The side is chosen by where the finger was released. With screenWidth 1080, rawX 500
        // gives side 0 (left) and rawX 600 gives side 1.
        side = if (rawX < screenWidth / 2) 0 else 1

        // The animator is created once and reused. It runs for one second with a linear
        // interpolator and a target value of 64, and each frame posts stepRunnable.
        if (moveAnimator == null) {
            moveAnimator = ValueAnimator.ofInt(64).apply {
                interpolator = this@FloatLogoManager.interpolator
                setDuration(1000L)
                addUpdateListener {
                    moveStep = it.animatedValue as Int
                    handler.post(stepRunnable)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // End and cancel share cleanup: clamp x to the screen, refresh the layout,
                    // clear isMoving, reset the drag display and restart the idle countdown.
                    override fun onAnimationEnd(animation: Animator) {
                        if (Math.abs(layoutParams.x) < 0)
                            layoutParams.x = 0
                        else if (Math.abs(layoutParams.x) > screenWidth)
                            layoutParams.x = this@FloatLogoManager.screenWidth
                        updateLogoPosition()
                        isMoving = false
                        logoView?.updateDrag(false, 0f, side)
                        idleTimer?.start()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        if (Math.abs(layoutParams.x) < 0)
                            layoutParams.x = 0
                        else if (Math.abs(layoutParams.x) > screenWidth)
                            layoutParams.x = this@FloatLogoManager.screenWidth
                        updateLogoPosition()
                        isMoving = false
                        logoView?.updateDrag(false, 0f, side)
                        idleTimer?.start()
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
        }
        val animator = moveAnimator
        // The animator starts on every release, even a tap. stepAnimation then does nothing if x
        // is already at 0 or at screenWidth or beyond.
        if (animator != null && !animator.isRunning) {
            animator.start()
        }

        logoView?.run {
            // Movement beyond a fifth of the logo's size counts as a drag, otherwise as a tap. For
            // a 150px-wide logo that is 30px. onTouchMove only starts dragging past a quarter of
            // the width (37px), so a move between the two is neither.
            if (Math.abs(rawX - downRawX) > width / 5 || Math.abs(rawY - downRawY) > height / 5)
                isMoving = false
            else
                toggleMenu()
        }
    }

    /**
     * Public way to close the menu, also used by the panel icon and menu item 0. It does nothing
     * when the menu is already closed.
     */
    fun hideMenu() {
        try {
            if (isMenuOpen) {
                if (side == 1) {
                    windowManager.removeViewImmediate(rightPanel)
                    windowManager.addView(logoView, layoutParams)
                } else {
                    windowManager.removeViewImmediate(leftPanel)
                    windowManager.addView(logoView, layoutParams)
                }
                isMenuOpen = false
                idleTimer?.start()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun createMenu(activity: Activity, status: Int): FloatMenuView {
        return FloatMenuView.Builder(activity)
            .setFloatItems(menuItems)
            .setStatus(status)
            .build()
    }

    /**
     * 处理按下事件
     */
    private fun onTouchDown(event: MotionEvent) {
        // A new press clears the drag flag, stops the idle countdown and resets the logo to status
        // 0, undoing any faded state the timers set.
        isMoving = false
        idleTimer?.cancel()
        logoView?.run {
            if (status != 0) {
                status = 0
            }
            if (status != 0) {
                status = 0
            }
        }

        downX = event.x
        downY = event.y

        downRawX = event.rawX
        downRawY = event.rawY

        // rawX and rawY start at the press point, so a release without movement compares equal to
        // downRawX and downRawY and counts as a tap.
        rawX = event.rawX
        rawY = event.rawY
    }

    /**
     * 处理移动事件
     */
    private fun onTouchMove(event: MotionEvent) {
        rawX = event.rawX
        rawY = event.rawY

        logoView?.run {
            // Both axes are compared against a quarter of the width. Below that, the logo stays
            // put and the drag display is reset.
            if (Math.abs(rawX - downRawX) > width / 4 || Math.abs(rawY - downRawY) > width / 4) {
                val params = this@FloatLogoManager.layoutParams
                params.x = (rawX - downX).toInt()
                // Half the view height is subtracted, and updateLogoPosition may then clamp y to
                // topMargin near the top.
                params.y = (rawY - downY).toInt() - height / 2
                updateLogoPosition()

                val diff = screenWidth / 2
                // percent is 1 at screen centre and 0 at either edge. With screenWidth 1080 (diff
                // 540) and x = 270: (540 - 270) / 540 = 0.5.
                val percent =
                    ((diff - Math.abs(params.x - diff)) / diff.toDouble()).toFloat()
                updateDrag(isMoving, percent, side)
            } else {
                isMoving = false
                updateDrag(false, 0f, side)
            }
        }
    }

    private fun createTimers() {
        // After 2s idle with the menu closed and no drag, this sets status 1 (left) or 2 (right)
        // and starts fadeTimer. The 10ms ticks only cancel the countdown once the menu is open.
        idleTimer = object : CountDownTimer(2000, 10) {
            override fun onTick(millisUntilFinished: Long) {
                if (isMenuOpen) idleTimer?.cancel()
            }

            override fun onFinish() {
                if (isMenuOpen) {
                    idleTimer?.cancel() //当菜单展开时，则停止计时
                    return
                }

                if (!isMoving) {
                    fadeTimer?.start()
                    if (side == 0)
                        logoView?.status = 1
                    else
                        logoView?.status = 2
                }
            }
        }

        // Second stage: 2s after idleTimer finishes, status becomes 3 (left) or 4 (right) if the
        // menu is still closed and nothing is moving.
        fadeTimer = object : CountDownTimer(2000, 10) {
            override fun onTick(millisUntilFinished: Long) {
                if (isMenuOpen) fadeTimer?.cancel()
            }

            override fun onFinish() {
                if (isMenuOpen) {
                    fadeTimer?.cancel()
                    return
                }
                if (!isMoving) {
                    if (side == 0)
                        logoView?.status = 3
                    else
                        logoView?.status = 4
                }
            }
        }
    }

    /**
     * Moves the logo one step toward its side while x is strictly between 0 and screenWidth. For
     * example, with side 0, x = 300 and moveStep 40, x becomes 260.
     */
    private fun stepAnimation() {
        val x = layoutParams.x
        if (x in 1 until screenWidth) {
            if (side == 0) {
                layoutParams.x = x - moveStep
            } else {
                layoutParams.x = x + moveStep
            }
            updateLogoPosition()

            val diff = screenWidth / 2
            val percent = ((diff - Math.abs(layoutParams.x - diff)) / diff.toDouble()).toFloat()
            logoView?.updateDrag(isMoving, percent, side)
        } else {
            // Once x leaves that range it is clamped and the animator is cancelled, which runs the
            // listener's cancel cleanup.
            if (x < 0)
                layoutParams.x = 0
            else if (Math.abs(layoutParams.x) > screenWidth)
                layoutParams.x = this.screenWidth
            moveAnimator?.run {
                if (isRunning) {
                    cancel()
                }
            }
            updateLogoPosition()
            isMoving = false
        }
    }

    /**
     * Call when the activity goes away. It saves the side and y and removes whichever view is
     * currently in the window.
     */
    fun release(context: Context) {
        saveAndRemove(context)
    }

    private fun saveInt(context: Context, key: String, value: Int) {
        try {
            val preferences =
                context.getSharedPreferences("floatLogo", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putInt(key, value)
            // apply() writes asynchronously. Any exception is printed and the value is dropped.
            editor.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun saveAndRemove(context: Context) {
        // These are saved before the views are removed, so the next construction restores the same
        // side and height through params.
        saveInt(context, sideKey, side)
        saveInt(context, locationKey, layoutParams.y)
        logoView?.clearAnimation()
        try {
            idleTimer?.cancel()
            if (isMenuOpen)
                windowManager.removeViewImmediate(if (side == 0) leftPanel else rightPanel)
            else
                windowManager.removeViewImmediate(logoView)
            isMenuOpen = false
            isMoving = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns defaultValue when context is null, when the key is missing or when reading throws.
     */
    private fun loadInt(context: Context?, key: String, defaultValue: Int): Int {
        var value = defaultValue
        try {
            val preferences = context?.getSharedPreferences("floatLogo", Context.MODE_PRIVATE)
            if (preferences != null) {
                value = preferences.getInt(key, defaultValue)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }
}
