package com.ms.engage.ui;

import com.ms.engage.utils.RequestUtility;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Action of the profile image delete dialog. Kind 2 asks the server to delete the user's profile
 * photo; EngageBaseActivity handles the answer (request 770) and refreshes the image.
 */
public final class DeleteProfileImageCallback implements Function0<Unit> {

    public final EngageBaseActivity activity;
    public final int kind;

    public DeleteProfileImageCallback(EngageBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        switch (kind) {
            case 2:
            default:
                RequestUtility.sendDeleteProfilePic(activity);
                break;
        }
        return Unit.INSTANCE;
    }
}
