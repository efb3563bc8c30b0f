package com.melvodor.lobi.sdk.chat.activity.group;

import com.melvodor.lobi.libnakamap.utils.TutorialUtil;

/**
 * The next hint of the chain follows this one, as after the private tab's hint.
 */
final class PublicTabHintDismissListener extends PrivateTabHintDismissListener {
    PublicTabHintDismissListener(GroupListActivity activity, TutorialUtil.CommonTutorial.Tutorial next) {
        super(activity, next);
    }
}
