/*
 * A reply body type with no fields: parsing into it keeps nothing from the JSON.
 */
package com.syrotix.baou.model.response;

public class VerificationResponse {
}
