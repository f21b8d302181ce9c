package com.ice.compose.utils

import com.blankj.utilcode.util.SPUtils

/**
 * Flags kept across starts: whether the privacy policy and the user agreement were accepted, and
 * whether this is the first run.
 */
object SPData {
    private const val AGREE_PRIVACY = "agreePrivacy"
    private const val AGREE_PRIVACY_AGREEMENT = "agreePrivacyAgreement"
    private const val FIRST = "first"

    /** True until the first-run slides have been shown. */
    var first: Boolean
        get() = SPUtils.getInstance().getBoolean(FIRST, true)
        set(value) = SPUtils.getInstance().put(FIRST, value, true)

    fun isFirst(): Boolean = first

    fun isAgreePrivacy(): Boolean = SPUtils.getInstance().getBoolean(AGREE_PRIVACY, false)

    fun setAgreePrivacy(agree: Boolean) = SPUtils.getInstance().put(AGREE_PRIVACY, agree, true)

    fun setAgreePrivacyAgreement(agree: Boolean) = SPUtils.getInstance().put(AGREE_PRIVACY_AGREEMENT, agree, true)

    /** Stores consent to both the privacy policy and the user agreement. */
    fun updateAgreePrivacy() {
        setAgreePrivacy(true)
        setAgreePrivacyAgreement(true)
    }
}
