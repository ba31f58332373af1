// Stand-in for devtodev's DTDAntiCheat (not served by any registry): verifies a Google Play receipt's
// SHA1withRSA signature against the Base64 X.509 public key.
package com.devtodev.analytics.external.anticheat;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DTDAntiCheat {
    public static final DTDAntiCheat INSTANCE = new DTDAntiCheat();

    private DTDAntiCheat() {}

    /**
     * The receipt is checked on the device and only ReceiptValid or ReceiptNotValid is passed
     * back, while devtodev checks receipts on its servers.
     */
    public void verifyPayment(String receipt, String signature, String publicKey, Function1<DTDVerifyResponse, Unit> completionHandler) {
        boolean valid;
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            sig.update(receipt.getBytes("UTF-8"));
            valid = sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            valid = false;
        }
        completionHandler.invoke(new DTDVerifyResponse(valid ? DTDReceiptStatus.ReceiptValid : DTDReceiptStatus.ReceiptNotValid));
    }
}
