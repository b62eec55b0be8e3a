package com.lt.plugin.gtpush;

/**
 * The app's own push service, which GtPush.initialize2 hands to the Getui SDK.
 */
public class PushService extends com.igexin.sdk.PushService {
}
