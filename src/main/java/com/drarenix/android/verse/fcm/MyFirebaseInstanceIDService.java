/*
 * Subclasses the Firebase instance-ID service and overrides nothing, so it keeps the base
 * behavior.
 */
package com.drarenix.android.verse.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
