/*
 * Bundles a doctor id, a customer id and a Base64 string as public fields.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

public class UpdatephotoBean implements Serializable {
    public String doctorId;
    public String customerId;
    public String strBase64;
}
