/*
 * Pairs a string resource id with its text, which is looked up once at construction from the given
 * Context; toString returns the text. The code is the resource id itself.
 */
package com.rentatix.rentatix.action;

import android.content.Context;

public final class ErrorMessage {
        private final int code;
        private final String message;
        
        ErrorMessage(Context context, int code) {
                this.code = code;
                this.message = context.getString(code);
        }
        
        public final int getCode() {
                return code;
        }
        
        public final String getMessage() {
                return message;
        }
        
        @Override
        public final String toString() {
                return message;
        }
}
