/*
 * Holds eight package-private String fields and no behavior.
 */
package model;

public final class OfferDetails {
String email,amount,bankRefNum,txnId,mode,status,bankCode,errorMessage;
}
