// Stand-in for the Kakao link SDK (the real SDK can't be had here): a missing or empty part of a
// link message.
package com.kakao;

public class KakaoParameterException extends Exception {
    public KakaoParameterException(String message) {
        super(message);
    }
}
