// Stand-in for devtodev's DTDReceiptStatus (not served by any registry).
package com.devtodev.analytics.external.anticheat;

public enum DTDReceiptStatus {
    ReceiptValid,
    ReceiptNotValid
}
