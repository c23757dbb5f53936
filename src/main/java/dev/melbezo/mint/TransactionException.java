/*
 * Unchecked exception tagged with an ErrorType category. Its constructor is private, so instances
 * come only from the nested builder, which starts at GENERAL_FAILURE with no message or cause.
 */
package dev.melbezo.mint;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.AvailableSince("1.0")
public class TransactionException extends RuntimeException{

    @ApiStatus.AvailableSince("1.0")
    public enum ErrorType {
        INSUFFICIENT_FUNDS,
        TRANSACTION_TIMEOUT,
        OPTIMISTIC_LOCK_FAILURE,
        GENERAL_FAILURE
    }

    private final ErrorType errorType;

    private TransactionException(ErrorType errorType, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorType = errorType;
    }

    @ApiStatus.AvailableSince("1.0")
    public static TransactionExceptionBuilder builder() {
        return new TransactionExceptionBuilder();
    }

    @ApiStatus.AvailableSince("1.0")
    public ErrorType getErrorType() {
        return errorType;
    }

    @ApiStatus.AvailableSince("1.0")
    public static final class TransactionExceptionBuilder {

        /**
         * Kept unless errorType is called, so a builder used only for message and cause still
         * yields GENERAL_FAILURE.
         */
        private ErrorType errorType = ErrorType.GENERAL_FAILURE;
        private String message;
        private Throwable cause;

        private TransactionExceptionBuilder() {
        }

        @ApiStatus.AvailableSince("1.0")
        public TransactionExceptionBuilder errorType(ErrorType errorType) {
            // Passing null replaces the default, and the built exception then reports a null type.
            this.errorType = errorType;
            return this;
        }

        @ApiStatus.AvailableSince("1.0")
        public TransactionExceptionBuilder message(String message) {
            this.message = message;
            return this;
        }

        @ApiStatus.AvailableSince("1.0")
        public TransactionExceptionBuilder cause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        @ApiStatus.AvailableSince("1.0")
        public TransactionException build() {
            // Each call makes a new exception from the builder's current fields, so one builder
            // can be reused or changed between builds.
            return new TransactionException(errorType, message, cause);
        }

    }

}
