// Stand-in for the Getui SDK's command result message (not served by any registry here).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
