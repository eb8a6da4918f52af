package com.stratadata.model3.validation;

import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.util.List;

import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;

/**
 * Checks a bean against its constraint annotations.
 */
public final class SbugsValidator {

    public enum ValidationStrategy {
        /**
         * Constraints on the "id" property are skipped, for a bean not yet stored.
         */
        IGNORE_ID
    }

    private static final Validator VALIDATOR = Validation.byDefaultProvider().configure()
            .messageInterpolator(new ParameterMessageInterpolator())
            .buildValidatorFactory().getValidator();

    private final List<String> messages;

    private SbugsValidator(List<String> messages) {
        this.messages = messages;
    }

    public static SbugsValidator validate(Object bean, ValidationStrategy strategy) {
        List<String> messages = VALIDATOR.validate(bean).stream()
                .filter(v -> strategy != ValidationStrategy.IGNORE_ID || !v.getPropertyPath().toString().equals("id"))
                .map(v -> v.getPropertyPath() + ": " + v.getMessage())
                .sorted()
                .toList();
        return new SbugsValidator(messages);
    }

    public boolean isValid() {
        return messages.isEmpty();
    }

    /**
     * One "property: message" line for each failed constraint.
     */
    public List<String> getMessages() {
        return messages;
    }
}
