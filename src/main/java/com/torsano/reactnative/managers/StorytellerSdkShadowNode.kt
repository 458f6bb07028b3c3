package com.torsano.reactnative.managers

import com.facebook.react.uimanager.LayoutShadowNode

/** The host's layout node for the SDK's list views. */
class StorytellerSdkShadowNode : LayoutShadowNode()
