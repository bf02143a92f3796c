// Stand-in for the Tencent (QQ) open SDK's Tencent: only the type of an unused field in
// ui/activity/UserLoginActivity.
package com.tencent.tauth;

public class Tencent {
}
