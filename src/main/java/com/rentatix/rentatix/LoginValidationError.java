package com.rentatix.rentatix;

/**
 * This enum contains a set of login validation error types. It is used by the validateInput() method in LoginActivity
 * to communicate the cause of the failed form validation.
 */
enum LoginValidationError {
    /** Default value - no validation error. */
    EX_NONE,
    /** Email address failed validation. */
    EX_INVALID_EMAIL,
    /** Username failed validation. */
    EX_INVALID_USERNAME,
    /** Password failed validation. */
    EX_INVALID_PASSWORD,
    /** Password and password confirmation don't match. */
    EX_INVALID_CONFIRMATION
}
