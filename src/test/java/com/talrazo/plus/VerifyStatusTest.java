/*
 * Expects VerifyStatusServlet to report VALID_KEY true for dk=TESTKEY and false for other keys; a
 * missing header compares as null.
 */
package com.talrazo.plus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talrazo.standin.StandInWebapp;

import org.junit.jupiter.api.Test;

class VerifyStatusTest {

    @Test
    void knownCustomerKeyIsValidAndOtherKeysAreNot() throws Exception {
        assertEquals("true", StandInWebapp.get("/VerifyStatusServlet?dk=TESTKEY").headers().firstValue("VALID_KEY").orElse(null));
        assertEquals("false", StandInWebapp.get("/VerifyStatusServlet?dk=WRONG").headers().firstValue("VALID_KEY").orElse(null));
    }
}
