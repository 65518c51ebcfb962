/*
 * Receives impression revenue data; cast to a subclass for the mediation fields.
 */
package com.ralvalor.sdk.adskit.ilrd;

public interface ILRDListener {
    void onImpressionData(ILRDEventImpressionData ilrdEventImpressionData);
}
