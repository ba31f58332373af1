// Stand-in for devtodev's verifyPayment response (not served by any registry).
package com.devtodev.analytics.external.anticheat;

public class DTDVerifyResponse {
    private final DTDReceiptStatus receiptStatus;

    public DTDVerifyResponse(DTDReceiptStatus receiptStatus) { this.receiptStatus = receiptStatus; }

    public DTDReceiptStatus getReceiptStatus() { return receiptStatus; }
}
