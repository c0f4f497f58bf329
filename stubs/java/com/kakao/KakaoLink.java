// Stand-in for the Kakao link SDK (the real SDK can't be had here): sends a built link message to
// the KakaoTalk app with an intent.
package com.kakao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoLink {
    public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

    private final Context context;

    private KakaoLink(Context context) {
        this.context = context;
    }

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        if (context == null) {
            throw new KakaoParameterException("context is missing");
        }
        return new KakaoLink(context.getApplicationContext());
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder(context.getPackageName());
    }

    public void sendMessage(String linkMessage, Context context) throws KakaoParameterException {
        if (linkMessage == null || linkMessage.isEmpty()) {
            throw new KakaoParameterException("link message is empty");
        }
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(linkMessage));
        intent.setPackage(KAKAOTALK_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
