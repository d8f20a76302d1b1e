package com.google.android.gms.internal.measurement;

import static com.google.android.gms.internal.measurement.Command.*;

import app.core.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * One family of commands, evaluated by the matching branch of ConfigHelper.evaluate. Four families
 * (control, loops, arithmetic, variables and objects) also list one command that has no branch
 * (CONTROL, DO, PLUS_EQUALS, GET_CONTAINER_VARIABLE), which is then rejected by
 * {@link #reject(String)}.
 */
public final class CommandFamily extends CommandEvaluator {
    /**
     * The position in this list is the family number given to the constructor. Entry 6 is empty,
     * so that family registers no commands.
     */
    private static final List<List<Command>> FAMILIES = Arrays.asList(
            Arrays.asList(BITWISE_AND, BITWISE_LEFT_SHIFT, BITWISE_NOT, BITWISE_OR, BITWISE_RIGHT_SHIFT,
                    BITWISE_UNSIGNED_RIGHT_SHIFT, BITWISE_XOR),
            Arrays.asList(EQUALS, GREATER_THAN, GREATER_THAN_EQUALS, IDENTITY_EQUALS, IDENTITY_NOT_EQUALS,
                    LESS_THAN, LESS_THAN_EQUALS, NOT_EQUALS),
            Arrays.asList(APPLY, BLOCK, BREAK, CASE, CONTINUE, CONTROL, DEFAULT, DEFINE_FUNCTION, FN, IF,
                    QUOTE, RETURN, SWITCH, TERNARY),
            Arrays.asList(AND, NOT, OR),
            Arrays.asList(DO, FOR_IN, FOR_IN_CONST, FOR_IN_LET, FOR_LET, FOR_OF, FOR_OF_CONST, FOR_OF_LET,
                    WHILE),
            Arrays.asList(ADD, DIVIDE, MODULUS, MULTIPLY, NEGATE, PLUS_EQUALS, POST_DECREMENT,
                    POST_INCREMENT, PRE_DECREMENT, PRE_INCREMENT, SUBTRACT),
            Arrays.asList(),
            Arrays.asList(ASSIGN, CONST, CREATE_ARRAY, CREATE_OBJECT, EXPRESSION_LIST, GET,
                    GET_CONTAINER_VARIABLE, GET_INDEX, GET_PROPERTY, NULL, SET_PROPERTY, TYPEOF, UNDEFINED, VAR));

    public final int family;

    public CommandFamily(int family) {
        this.family = family;
        // A family number outside 0 to 7 throws IndexOutOfBoundsException here.
        commands.addAll(FAMILIES.get(family));
    }

    /**
     * Builds a function from the arguments name, parameter list and body statements; an
     * undefined or empty name makes an anonymous function.
     */
    public static FunctionValue defineFunction(Scope scope, ArrayList args) {
        // The name is evaluated before the parameter list.
        ScriptValue name = scope.evaluate((ScriptValue) args.get(0));
        List<String> parameters = new ArrayList<>();
        // The second argument must evaluate to an ArrayValue, or this throws ClassCastException.
        // Each parameter is kept as its text.
        for (ScriptValue parameter : (ArrayValue) scope.evaluate((ScriptValue) args.get(1))) {
            parameters.add(parameter.toText());
        }
        // Any value that is not a string, such as undefined, gives null, and so does the empty
        // string. Both make an anonymous function.
        String functionName = name instanceof StringValue && !name.toText().isEmpty() ? name.toText() : null;
        // The statements from the third argument on form the body, and the defining scope becomes
        // the closure.
        return new FunctionValue(functionName, parameters, new ArrayValue(args.subList(2, args.size())), scope);
    }

    /** Objects and arrays compare as their text. */
    private static boolean isText(ScriptValue value) {
        return value instanceof StringValue || value instanceof ObjectValue;
    }

    private static boolean isPrimitive(ScriptValue value) {
        return value instanceof StringValue || value instanceof NumberValue || value instanceof BooleanValue;
    }

    /** Less than: text against text compares by characters, anything else as numbers. */
    public static boolean lessThan(ScriptValue left, ScriptValue right) {
        // "10" < "9" is true here because characters compare. 10 < "9" compares numbers and is
        // false.
        if (isText(left) && isText(right)) {
            return left.toText().compareTo(right.toText()) < 0;
        }
        // A NaN on either side makes this false.
        return left.toNumber() < right.toNumber();
    }

    /** Less than or equal, in the same way as {@link #lessThan}. */
    public static boolean lessThanOrEqual(ScriptValue left, ScriptValue right) {
        if (isText(left) && isText(right)) {
            return left.toText().compareTo(right.toText()) <= 0;
        }
        // As in lessThan, a NaN on either side makes this false.
        return left.toNumber() <= right.toNumber();
    }

    /**
     * Loose equality: undefined and null equal each other only; primitives of different types
     * compare as numbers; an object against a primitive compares as its text.
     */
    public static boolean looselyEquals(ScriptValue left, ScriptValue right) {
        // Values of the same class are compared by f4.ScriptUtils.valuesEqual, and none of the
        // rules below apply to them.
        if (left.getClass() == right.getClass()) {
            return f4.ScriptUtils.valuesEqual(left, right);
        }
        // Checked by identity against the shared constants.
        boolean leftNullish = left == ScriptValue.UNDEFINED || left == ScriptValue.NULL;
        boolean rightNullish = right == ScriptValue.UNDEFINED || right == ScriptValue.NULL;
        if (leftNullish || rightNullish) {
            return leftNullish && rightNullish;
        }
        // "1" == true holds because both convert to 1.0. NaN never equals anything here.
        if (isPrimitive(left) && isPrimitive(right)) {
            return left.toNumber().doubleValue() == right.toNumber().doubleValue();
        }
        if (isPrimitive(left) || isPrimitive(right)) {
            // The non-primitive side is replaced by its text and compared again. A plain object
            // therefore equals the string "[object Object]".
            return looselyEquals(isPrimitive(left) ? left : new StringValue(left.toText()), isPrimitive(right) ? right : new StringValue(right.toText()));
        }
        // Two non-primitives of different classes, such as an object and a function, are never
        // equal.
        return false;
    }

    /**
     * Runs the loop body (a block) once per item, bound through the binder; break ends the loop,
     * return is passed up, continue goes on to the next item.
     */
    public static ScriptValue runLoop(LoopBinding binder, Iterator items, ScriptValue body) {
        while (items.hasNext()) {
            // Each pass binds the next item and runs the whole body in the scope the binder
            // returns. The body must be an ArrayValue.
            ScriptValue result = binder.bind((ScriptValue) items.next()).evaluateBlock((ArrayValue) body);
            if (result instanceof ControlValue) {
                String type = ((ControlValue) result).type;
                // break ends the loop with undefined and is not passed further up.
                if (type.equals("break")) {
                    return ScriptValue.UNDEFINED;
                }
                // The return control value itself goes up, so the enclosing function can unwrap
                // it. continue and normal results both move on to the next item.
                if (type.equals("return")) {
                    return result;
                }
            }
        }
        return ScriptValue.UNDEFINED;
    }
}
