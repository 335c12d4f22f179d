package model;

/**
 * A plain package-private value holder with no behavior.
 */
public final class OfferDetails {
String status,type,message,date,mobile,operatorName,circle,amount; 
}
