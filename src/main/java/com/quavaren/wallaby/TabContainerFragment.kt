/*
 * Shows up to five tab buttons over a content area, and each button swaps in a child fragment
 * built from one Feature. onAttach takes the image loader and feature support from the host
 * context. onCreateView reads the TabContainer settings and the sorted Feature list from the
 * arguments, then places the nav bar, styles the buttons and wires their clicks. onViewCreated
 * adds the initial child only when the content area is still empty. The initialChild field carries
 * the choice from onCreateView to onViewCreated, so that call order matters.
 */
package com.quavaren.wallaby

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.android.volley.toolbox.ImageLoader
import com.quavaren.volley.VolleyProvider
import com.quavaren.wallaby.databinding.FragmentTabContainerBinding
import com.quavaren.wallaby.databinding.ItemTabButtonBinding
import com.quavaren.wallaby.ext.applyConstraintLayoutParams
import com.quavaren.wallaby.feature.Feature
import com.quavaren.wallaby.feature.FeatureSupportInterface
import com.quavaren.wallaby.feature.FeatureWithNav
import com.quavaren.wallaby.feature.TabContainer
import com.sagacom.star1025.R

class TabContainerFragment : Fragment(), FeatureWithNav {
    /**
     * Set in onAttach, so reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imageLoader: ImageLoader
    /**
     * Filled in onCreateView in on-screen order; index i here is the tab position that the click
     * handlers compare against.
     */
    private lateinit var buttons: List<ItemTabButtonBinding>
    /**
     * Stays null when initialChildIndex is out of range, and then onViewCreated adds no child.
     */
    private var initialChild: Feature? = null
    private lateinit var featureSupport: FeatureSupportInterface
    private lateinit var eventTracker: EventTrackerInterface

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement VolleyProvider, FeatureSupportInterface and
        // EventTrackerInterface, otherwise these casts throw ClassCastException at attach time.
        imageLoader = (context as VolleyProvider).imageLoader
        featureSupport = context as FeatureSupportInterface
        eventTracker = context as EventTrackerInterface
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val args = arguments ?: throw IllegalArgumentException("missing args")
        // API 33 and later use the typed getParcelable overload, older releases the generic one;
        // missing arguments or a missing key both end in IllegalArgumentException.
        val tabContainer = (if (Build.VERSION.SDK_INT >= 33) {
            args.getParcelable("com.quavaren.wallaby.FEATURE", TabContainer::class.java)
        } else {
            args.getParcelable<TabContainer>("com.quavaren.wallaby.FEATURE")
        }) ?: throw IllegalArgumentException("missing args")
        // The list is sorted by Feature's natural ordering, so tab positions and initialChildIndex
        // refer to that order and not to the bundle order.
        val contents = (if (Build.VERSION.SDK_INT >= 33) {
            args.getParcelableArrayList("com.quavaren.wallaby.CONTENTS", Feature::class.java)
        } else {
            args.getParcelableArrayList<Feature>("com.quavaren.wallaby.CONTENTS")
        })
            ?.sorted()
            ?: throw IllegalArgumentException("missing args")

        return FragmentTabContainerBinding.inflate(inflater, container, false)
            .apply {
                buttons = listOf(
                    tabContainerButton1,
                    tabContainerButton2,
                    tabContainerButton3,
                    tabContainerButton4,
                    tabContainerButton5
                )
                // navHeight is treated as dp and converted to pixels with truncation; for example
                // 56 at density 2.0 gives 112 px, and 10.5 at density 1.5 gives 15.
                val navHeight = (tabContainer.navHeight * resources.displayMetrics.density).toInt()
                // With the nav at the top, both guidelines are re-constrained and buttons and
                // background are re-anchored through SWITCH_NAV_TO_TOP, applying navHeight even
                // when it is 0; at the bottom, the layout defaults stay and only a positive height
                // is applied.
                if (tabContainer.navAtTop) {
                    tabContainerGuidelineBottom.applyConstraintLayoutParams {
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = R.id.tabContainerGuidelineTop
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        height = navHeight
                    }
                    tabContainerGuidelineTop.applyConstraintLayoutParams {
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToTop = R.id.tabContainerGuidelineBottom
                        height = ConstraintLayout.LayoutParams.MATCH_PARENT
                    }
                    buttons.forEach {
                        it.root.applyConstraintLayoutParams(SWITCH_NAV_TO_TOP)
                    }
                    tabContainerNavBackground.applyConstraintLayoutParams(SWITCH_NAV_TO_TOP)
                } else if (navHeight > 0) {
                    tabContainerGuidelineBottom.applyConstraintLayoutParams {
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = R.id.tabContainerGuidelineTop
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        height = navHeight
                    }
                }
                tabContainerNavBackground.setBackgroundColor(tabContainer.navBackgroundColor)
                // navStyle 1 and any unlisted value fall back to the same drawable as 0; style 4
                // uses the down arrow when the nav is at the top and the up arrow otherwise.
                val navBackgroundRes = when (tabContainer.navStyle) {
                    0 -> R.drawable.background_tab_none
                    2 -> R.drawable.background_tab_solid
                    3 -> R.drawable.background_tab_outline
                    4 -> if (tabContainer.navAtTop) {
                        R.drawable.background_tab_arrow_down
                    } else {
                        R.drawable.background_tab_arrow_up
                    }
                    else -> R.drawable.background_tab_none
                }
                // A single tint from navSelectionColor is shared by every button background.
                val backgroundTint = ColorStateList.valueOf(tabContainer.navSelectionColor)
                buttons.forEach {
                    it.root.apply {
                        setBackgroundResource(navBackgroundRes)
                        backgroundTintList = backgroundTint
                    }
                }
                // CENTER_CROP fills the image view and may crop, while FIT_CENTER shows the whole
                // image; when images are off the view is GONE, so it takes no space.
                if (tabContainer.imageShown) {
                    val scaleType = if (tabContainer.imageScaleFill) {
                        ImageView.ScaleType.CENTER_CROP
                    } else {
                        ImageView.ScaleType.FIT_CENTER
                    }
                    buttons.forEach {
                        it.imageItemTabButton.scaleType = scaleType
                    }
                } else {
                    buttons.forEach {
                        it.imageItemTabButton.visibility = View.GONE
                    }
                }
                if (tabContainer.textShown) {
                    tabContainer._colors._buttonText.let { buttonTextColor ->
                        buttons.forEach {
                            it.textItemTabButton.setTextColor(buttonTextColor)
                        }
                    }
                } else {
                    buttons.forEach {
                        it.textItemTabButton.visibility = View.GONE
                    }
                }
                // Guards against an index past the end of contents, which would otherwise throw
                // IndexOutOfBoundsException.
                if (contents.size > tabContainer.initialChildIndex) {
                    initialChild = contents[tabContainer.initialChildIndex]
                }
                // When firstChildHidden is set, button i shows contents[i + 1]; with three
                // contents, buttons 0 and 1 show items 1 and 2, and buttons 2 to 4 are hidden.
                // Items past the last button never get a tab.
                for (i in buttons.lastIndex downTo 0) {
                    val adjustedForHiddenCount = i + (if (tabContainer.firstChildHidden) 1 else 0)
                    if (contents.size <= adjustedForHiddenCount) {
                        buttons[i].root.visibility = View.GONE
                        continue
                    }
                    val feature = contents[adjustedForHiddenCount]
                    if (tabContainer.imageShown) {
                        buttons[i].imageItemTabButton.apply {
                            setImageUrl(feature._image, imageLoader)
                            contentDescription = feature._name
                        }
                    }
                    if (tabContainer.textShown) {
                        buttons[i].textItemTabButton.apply {
                            text = feature._name
                        }
                    }
                    // Tapping the already-selected button does nothing. Otherwise the selection
                    // moves even when the fragment is not resumed, but the content is replaced
                    // only while it is resumed.
                    buttons[i].root.setOnClickListener {
                        if (!it.isSelected) {
                            buttons.forEachIndexed { index, button ->
                                button.root.isSelected = index == i
                            }
                            if (isResumed) {
                                // Fails fast when the fragment is no longer attached
                                requireContext()
                                // A new child fragment is built on every tab switch; replace
                                // removes the previous child from tabContainerContent.
                                val fragment = feature.fragmentForContainer(featureSupport, false)
                                childFragmentManager.beginTransaction().apply {
                                    replace(R.id.tabContainerContent, fragment)
                                    // Making a FeatureWithNav child the primary navigation
                                    // fragment of childFragmentManager lets it take part in this
                                    // manager's navigation handling.
                                    if (fragment is FeatureWithNav) {
                                        setPrimaryNavigationFragment(fragment)
                                    }
                                    commit()
                                }
                            }
                        }
                    }
                    // Selection is matched on the adjusted index, so an initialChildIndex of 0
                    // with firstChildHidden leaves no button selected, although onViewCreated
                    // still shows that child.
                    if (tabContainer.initialChildIndex == adjustedForHiddenCount) {
                        buttons[i].root.isSelected = true
                    }
                }
            }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the child fragment manager may already have restored a child, and this
        // check keeps a second one from being added on top.
        if (childFragmentManager.findFragmentById(R.id.tabContainerContent) == null) {
            initialChild?.let {
                // Fails fast when the fragment is no longer attached
                requireContext()
                val fragment = it.fragmentForContainer(featureSupport, false)
                childFragmentManager.beginTransaction().apply {
                    add(R.id.tabContainerContent, fragment)
                    if (fragment is FeatureWithNav) {
                        setPrimaryNavigationFragment(fragment)
                    }
                    commit()
                }
            }
        }
    }

    companion object {
        /**
         * Re-anchors a view with the receiver-lambda form: its top is pinned to the parent, the
         * old top-to-bottom link is cleared, and its bottom is tied to the top guideline.
         */
        private val SWITCH_NAV_TO_TOP: ConstraintLayout.LayoutParams.() -> Unit = {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = ConstraintLayout.LayoutParams.UNSET
            bottomToTop = R.id.tabContainerGuidelineTop
        }
    }
}
