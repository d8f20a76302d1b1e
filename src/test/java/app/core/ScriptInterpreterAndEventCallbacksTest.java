/*
 * Tests a small script interpreter, a callback pass over an analytics event and a deep clone of an
 * event holder. Programs are trees of CallNode whose name is either a Command id or the name of a
 * script function, and they are evaluated in one Scope backed by the command table from
 * ConfigHelper(22, null). Most cases write text into the variable out through append, then read it
 * back with get("out") as the last statement. JUnit builds a fresh instance per test, so scope
 * starts empty for each test, but variables other than out persist across run calls within one
 * test.
 */
package app.core;

import static com.google.android.gms.internal.measurement.Command.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.internal.measurement.AnalyticsEvent;
import com.google.android.gms.internal.measurement.ArrayValue;
import com.google.android.gms.internal.measurement.CallNode;
import com.google.android.gms.internal.measurement.Command;
import com.google.android.gms.internal.measurement.FunctionValue;
import com.google.android.gms.internal.measurement.NumberValue;
import com.google.android.gms.internal.measurement.ScriptValue;
import com.google.android.gms.internal.measurement.StringValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptInterpreterAndEventCallbacksTest {
    private final ConfigHelper commands = new ConfigHelper(22, null);
    private final Scope scope = new Scope(commands);

    /**
     * The command goes in as its numeric id turned into text. A CallNode whose name is not an id,
     * such as "sum" or "f", calls the script function of that name.
     */
    private static CallNode call(Command command, ScriptValue... args) {
        return new CallNode(String.valueOf(command.id), args);
    }

    private static StringValue s(String text) {
        return new StringValue(text);
    }

    private static NumberValue num(double value) {
        return new NumberValue(value);
    }

    private static ArrayValue list(ScriptValue... items) {
        return new ArrayValue(Arrays.asList(items));
    }

    private static CallNode get(String name) {
        return call(GET, s(name));
    }

    /** out = out + value */
    private static CallNode append(ScriptValue value) {
        // ADD with a string operand concatenates, so appending numbers builds text: out "1" plus 3
        // gives "13".
        return call(ASSIGN, s("out"), call(ADD, get("out"), value));
    }

    /** Evaluates the statements in a scope where out is "" and gives the text of the last result. */
    private String run(ScriptValue... statements) {
        // Redeclaring out on every call stops output from an earlier run leaking in. Variables
        // such as a, n, v and i stay declared and are read by later runs.
        scope.declare("out", s(""));
        // With no statements the result stays UNDEFINED, whose text is "undefined".
        ScriptValue result = ScriptValue.UNDEFINED;
        for (ScriptValue statement : statements) {
            result = scope.evaluate(statement);
        }
        return result.toText();
    }

    /**
     * Returns only the message, so callers can check for a substring or prefix.
     */
    private String error(Class<? extends Throwable> type, ScriptValue statement) {
        return assertThrows(type, () -> scope.evaluate(statement)).getMessage();
    }

    @Test
    public void evaluatesFunctionSummingList() {
        // total starts at 0 and gains 1, 2 and 3 in turn, giving 6. The text is "6", not "6.0", so
        // whole numbers print without a fraction.
        assertEquals("6", run(call(DEFINE_FUNCTION, s("sum"), list(s("xs")),
                        call(VAR, s("total")), call(ASSIGN, s("total"), num(0)),
                        call(FOR_OF, s("x"), get("xs"), list(call(ASSIGN, s("total"), call(ADD, get("total"), get("x"))))),
                        call(RETURN, get("total"))),
                new CallNode("sum", call(CREATE_ARRAY, num(1), num(2), num(3)))));
    }

    @Test
    public void callbacksChangeEventInKeyOrderAndUndoRejected() {
        ConfigHelper callbacks = new ConfigHelper(24, null);
        // The callbacks run in ascending key order, not insertion order: key 1 renames the event
        // before key 2 copies the name into "seen". Results 0 and 1 keep a callback's changes.
        // Result 2 (key 3) and the string "1" (key 4) leave the event as it was, so the name stays
        // "renamed" and p stays 1.
        TreeMap<Integer, FunctionValue> before = (TreeMap<Integer, FunctionValue>) callbacks.first;
        before.put(2, callback(num(1), apply("setParamValue", s("seen"), apply("getEventName"))));
        before.put(1, callback(num(0), apply("setEventName", s("renamed"))));
        before.put(3, callback(num(2), apply("setEventName", s("undone"))));
        before.put(4, callback(s("1"), apply("setParamValue", s("p"), num(9))));
        ((TreeMap<Integer, FunctionValue>) callbacks.second).put(1, callback(num(2), apply("setParamValue", s("after"), num(1))));
        EventHolder holder = new EventHolder(new AnalyticsEvent("open", 7L, Collections.singletonMap("p", 1L)));
        callbacks.applyCallbacks(scope, holder);
        assertEquals("renamed", holder.event.name);
        assertEquals("renamed", holder.event.params.get("seen"));
        // p keeps its original Long type because no kept callback rewrote it.
        assertEquals(1L, holder.event.params.get("p"));
        assertEquals(1.0, holder.event.params.get("after"));
    }

    private FunctionValue callback(ScriptValue result, CallNode body) {
        // Evaluating FN yields a FunctionValue taking one parameter ev; the body runs first and
        // RETURN then gives the callback's result.
        return (FunctionValue) scope.evaluate(call(FN, s(""), list(s("ev")), body, call(RETURN, result)));
    }

    private static CallNode apply(String method, ScriptValue... args) {
        // Calls the named method on ev, passing the arguments wrapped in a script array.
        return call(APPLY, get("ev"), s(method), call(CREATE_ARRAY, args));
    }

    @Test
    public void eventHolderCloneIsDeep() throws Exception {
        AnalyticsEvent event = new AnalyticsEvent("open", 7L, Collections.singletonMap("p", 1L));
        ObjectHolder holder = new ObjectHolder(event);
        ((List) holder.tertiary).add(new AnalyticsEvent("extra", 8L, null));
        // The clone copies the main event and each event in the tertiary list rather than sharing
        // them.
        ObjectHolder copy = (ObjectHolder) holder.clone();
        AnalyticsEvent main = (AnalyticsEvent) copy.primary;
        AnalyticsEvent extra = (AnalyticsEvent) ((List) copy.tertiary).get(0);
        assertNotSame(event, main);
        assertNotSame(((List) holder.tertiary).get(0), extra);
        assertEquals("extra", extra.name);
        // The put succeeds even though the source map came from Collections.singletonMap, which
        // cannot be changed, so the copy holds its own modifiable map and the original keeps p =
        // 1.
        main.params.put("p", 2L);
        assertEquals(1L, event.params.get("p"));
        assertEquals(7L, main.timestamp);
    }

    @Test
    public void bitwiseUsesInt32() {
        assertEquals("8", run(call(BITWISE_AND, num(12), num(10))));
        assertEquals("14", run(call(BITWISE_OR, num(12), num(10))));
        assertEquals("6", run(call(BITWISE_XOR, num(12), num(10))));
        assertEquals("-1", run(call(BITWISE_NOT, num(0))));
        assertEquals("2", run(call(BITWISE_LEFT_SHIFT, num(1), num(33))));
        assertEquals("-4", run(call(BITWISE_RIGHT_SHIFT, num(-16), num(2))));
        assertEquals("268435455", run(call(BITWISE_UNSIGNED_RIGHT_SHIFT, num(-1), num(4))));
        assertEquals("1", run(call(BITWISE_OR, num(4294967297.0), num(Double.NaN))));
        assertEquals("-2", run(call(BITWISE_OR, num(-2.9), num(0))));
    }

    @Test
    public void comparesLooselyStrictlyAndInOrder() {
        // null loosely equals undefined. "1" and [1] both convert to 1 before comparing, but 0
        // does not loosely equal null. NOT 0 is true, and true converts to 1, so NOT_EQUALS
        // against 1 is false.
        assertEquals("true", run(call(EQUALS, call(NULL), call(UNDEFINED))));
        assertEquals("true", run(call(EQUALS, s("1"), num(1))));
        assertEquals("true", run(call(EQUALS, call(CREATE_ARRAY, num(1)), s("1"))));
        assertEquals("false", run(call(EQUALS, num(0), call(NULL))));
        assertEquals("false", run(call(NOT_EQUALS, call(NOT, num(0)), num(1))));
        assertEquals("false", run(call(IDENTITY_EQUALS, s("1"), num(1))));
        assertEquals("true", run(call(IDENTITY_NOT_EQUALS, num(Double.NaN), num(Double.NaN))));
        assertEquals("true", run(call(IDENTITY_EQUALS, call(NULL), call(NULL))));
        // Two strings compare by character, so "10" < "9" because '1' < '9'. A number against a
        // string compares numerically, so 10 < "9" is false. NaN makes <= false.
        assertEquals("true", run(call(LESS_THAN, s("10"), s("9"))));
        assertEquals("false", run(call(LESS_THAN, num(10), s("9"))));
        assertEquals("true", run(call(GREATER_THAN, num(2), num(1))));
        assertEquals("true", run(call(GREATER_THAN_EQUALS, num(1), num(1))));
        assertEquals("false", run(call(LESS_THAN_EQUALS, num(Double.NaN), num(1))));
    }

    @Test
    public void controlBranchesAndFunctions() {
        // caseBodies has one more entry than the labels; the extra fourth body runs when no label
        // matches, which gives "d" for 9. A match on 2 runs "b" and falls through into "c", whose
        // BREAK stops it before "d".
        ScriptValue caseBodies = list(call(BLOCK, append(s("a"))), call(BLOCK, append(s("b"))),
                call(BLOCK, append(s("c")), call(BREAK)), call(BLOCK, append(s("d"))));
        assertEquals("bc", run(call(SWITCH, num(2), list(num(1), num(2), num(3)), caseBodies), get("out")));
        assertEquals("d", run(call(SWITCH, num(9), list(num(1), num(2), num(3)), caseBodies), get("out")));
        // Only the chosen branch is evaluated; evaluating "missing" would throw.
        assertEquals("no", run(call(TERNARY, num(0), new CallNode("missing"), s("no"))));
        assertEquals("else", run(call(IF, num(0), list(append(s("then"))), list(append(s("else")))), get("out")));
        // A VAR declared inside BLOCK does not outlive the block.
        run(call(BLOCK, call(VAR, s("inner"))));
        assertFalse(scope.has("inner"));
        // a bare return ends the loop and the function
        assertEquals("undefined", run(call(VAR, s("n")), call(DEFINE_FUNCTION, s("f"), list(),
                call(FOR_OF, s("x"), call(CREATE_ARRAY, num(1), num(3), num(4)), list(call(ASSIGN, s("n"), get("x")),
                        call(IF, call(EQUALS, get("x"), num(3)), list(call(RETURN))))), call(ASSIGN, s("n"), num(100))),
                new CallNode("f")));
        // n is 3 because the loop stopped at x = 3 and the ASSIGN of 100 after the loop never ran.
        assertEquals("3", run(get("n")));
        // CREATE_OBJECT takes name/value pairs. APPLY looks up "twice" on o and calls it with the
        // array's elements, so 21 * 2 gives 42.
        assertEquals("42", run(call(CONST, s("o"), call(CREATE_OBJECT, s("twice"),
                        call(FN, s(""), list(s("x")), call(RETURN, call(MULTIPLY, get("x"), num(2)))))),
                call(APPLY, get("o"), s("twice"), call(CREATE_ARRAY, num(21)))));
        // QUOTE yields a value whose element 0 is its argument.
        assertEquals("quoted", run(call(GET_PROPERTY, call(QUOTE, s("quoted")), num(0))));
        // g declares p but has no body. The extra second argument is still evaluated, so its
        // ASSIGN sets out to "SIDE".
        assertEquals("SIDE", run(call(DEFINE_FUNCTION, s("g"), list(s("p"))),
                new CallNode("g", num(1), call(ASSIGN, s("out"), s("SIDE"))), get("out")));
    }

    @Test
    public void logicShortCircuits() {
        // AND and OR return one of their operand values, not a boolean. They stop at the first
        // falsy (AND) or truthy (OR) operand, so "missing" is never evaluated. "" counts as falsy,
        // so NOT "" is true.
        assertEquals("0", run(call(AND, num(0), new CallNode("missing"))));
        assertEquals("y", run(call(AND, num(1), s("y"))));
        assertEquals("x", run(call(OR, s("x"), new CallNode("missing"))));
        assertEquals("z", run(call(OR, s(""), s("z"))));
        assertEquals("true", run(call(NOT, s(""))));
    }

    @Test
    public void loopsHonourBreakContinueAndBindings() {
        // CONTINUE skips 2 and BREAK stops at 4, leaving "13". The let binding x is gone after the
        // loop.
        assertEquals("13", run(call(FOR_OF_LET, s("x"), call(CREATE_ARRAY, num(1), num(2), num(3), num(4)), list(
                call(IF, call(EQUALS, get("x"), num(2)), list(call(CONTINUE))),
                call(IF, call(EQUALS, get("x"), num(4)), list(call(BREAK))),
                append(get("x")))), get("out")));
        assertFalse(scope.has("x"));
        // Keys come in insertion order. Assigning to the const binding k is silently ignored, so
        // "ab" is appended rather than "changed".
        assertEquals("ab", run(call(FOR_IN_CONST, s("k"), call(CREATE_OBJECT, s("a"), num(1), s("b"), num(2)), list(
                call(ASSIGN, s("k"), s("changed")), append(get("k")))), get("out")));
        // FOR_IN over a string yields its indices "0" and "1". The var-style binding i stays
        // declared afterwards with its last value.
        assertEquals("01", run(call(FOR_IN, s("i"), s("hi"), list(append(get("i")))), get("out")));
        assertEquals("1", run(get("i")));
        assertEquals("hi", run(call(FOR_IN_LET, s("k"), s("hi"), list(append(call(GET_PROPERTY, s("hi"), get("k"))))),
                get("out")));
        // Adding property c during the loop does not add a pass, so keys are taken before the
        // first pass.
        assertEquals("ab", run(call(CONST, s("o"), call(CREATE_OBJECT, s("a"), num(1), s("b"), num(2))), call(FOR_IN,
                s("k"), get("o"), list(call(SET_PROPERTY, get("o"), s("c"), num(3)), append(get("k")))), get("out")));
        // FOR_OF sees elements pushed during the loop. xs starts as [1], and each pass with x < 3
        // stores x + 1 at index length, so the passes are 1, 2 and 3.
        assertEquals("123", run(call(CONST, s("xs"), call(CREATE_ARRAY, num(1))), call(FOR_OF_LET, s("x"), get("xs"),
                list(call(AND, call(LESS_THAN, get("x"), num(3)), call(SET_PROPERTY, get("xs"),
                        call(GET_PROPERTY, get("xs"), s("length")), call(ADD, get("x"), num(1)))), append(get("x")))),
                get("out")));
        // The array names the variables bound per pass (here j), followed by the condition, the
        // step and the body, which yields 0, 1 and 2.
        assertEquals("012", run(call(VAR, s("j")), call(ASSIGN, s("j"), num(0)),
                call(FOR_LET, call(CREATE_ARRAY, s("j")), call(LESS_THAN, get("j"), num(3)),
                        call(ASSIGN, s("j"), call(ADD, get("j"), num(1))), list(append(get("j")))), get("out")));
        // With the first operand 0, the body runs once when the third operand is 1 and not at all
        // when it is 0.
        assertEquals("w", run(call(WHILE, num(0), call(UNDEFINED), num(1), list(append(s("w")))), get("out")));
        assertEquals("", run(call(WHILE, num(0), call(UNDEFINED), num(0), list(append(s("w")))), get("out")));
        // A RETURN outside any function ends the loop, and the statement's text is "return" rather
        // than the returned value.
        assertEquals("return", run(call(FOR_OF_CONST, s("x"), call(CREATE_ARRAY, num(1)), list(call(RETURN, get("x"))))));
    }

    @Test
    public void arithmetic() {
        // 1 + "2" concatenates to "12". [1,2] + 3 turns the array into "1,2" first, giving "1,23".
        // Unary negation converts "3" to -3, and "10f" does not parse, so the product is NaN. 1e19
        // prints in full digits, not exponent form.
        assertEquals("12", run(call(ADD, num(1), s("2"))));
        assertEquals("3", run(call(ADD, num(1), num(2))));
        assertEquals("1,23", run(call(ADD, call(CREATE_ARRAY, num(1), num(2)), num(3))));
        assertEquals("-2", run(call(SUBTRACT, num(5), num(7))));
        assertEquals("0.25", run(call(DIVIDE, num(1), num(4))));
        assertEquals("1", run(call(MODULUS, num(7), num(3))));
        assertEquals("-3", run(call(NEGATE, s("3"))));
        assertEquals("NaN", run(call(MULTIPLY, s("10f"), num(2))));
        assertEquals("10000000000000000000", run(num(1e19)));
        // The operand is an assignment node. With v = 5, POST_INCREMENT gives the old value 5
        // while v becomes 6; PRE_INCREMENT then gives the new value 7.
        assertEquals("5", run(call(VAR, s("v")), call(ASSIGN, s("v"), num(5)),
                call(POST_INCREMENT, get("v"), call(ASSIGN, s("v"), call(ADD, get("v"), num(1))))));
        assertEquals("7", run(call(PRE_INCREMENT, call(ASSIGN, s("v"), call(ADD, get("v"), num(1))))));
    }

    @Test
    public void variablesArraysObjectsAndTypes() {
        // Reassigning a CONST is silently ignored, so c stays 1.
        assertEquals("1", run(call(CONST, s("c"), num(1)), call(ASSIGN, s("c"), num(2)), get("c")));
        // Writing index 2 of [2] leaves a hole at index 1, which prints as an empty slot; length
        // becomes 3, and reads past the end give undefined.
        assertEquals("2,,5", run(call(VAR, s("a")), call(ASSIGN, s("a"), call(CREATE_ARRAY, num(2))),
                call(SET_PROPERTY, get("a"), num(2), num(5)), get("a")));
        assertEquals("3", run(call(GET_PROPERTY, get("a"), s("length"))));
        assertEquals("undefined", run(call(GET_PROPERTY, get("a"), num(7))));
        // Negative, fractional and NaN indices are ignored, so the array text is unchanged.
        assertEquals("2,,5", run(call(SET_PROPERTY, get("a"), num(-1), num(1)), call(SET_PROPERTY, get("a"), num(1.5),
                num(1)), call(SET_PROPERTY, get("a"), num(Double.NaN), num(1)), get("a")));
        assertEquals("i", run(call(GET_PROPERTY, s("hi"), num(1))));
        // SET_PROPERTY on a number gives back the assigned value instead of failing.
        assertEquals("v", run(call(SET_PROPERTY, num(1), s("k"), s("v"))));
        // Each typeOf prepends a comma, and substring(1) drops the first one. null and arrays
        // report "object".
        assertEquals("undefined,object,boolean,number,string,function,object", run(call(EXPRESSION_LIST,
                typeOf(call(UNDEFINED)), typeOf(call(NULL)), typeOf(call(NOT, num(1))), typeOf(num(1)), typeOf(s("")),
                typeOf(call(FN, s(""), list())), typeOf(get("a")), get("out"))).substring(1));
        // BREAK is not allowed inside an expression list.
        assertTrue(error(IllegalStateException.class, call(EXPRESSION_LIST, call(BREAK))).contains("expression list"));
    }

    private static CallNode typeOf(ScriptValue value) {
        return append(call(ADD, s(","), call(TYPEOF, value)));
    }

    @Test
    public void errorPathsThrow() {
        // CONTINUE takes no operands. Id 999 is absent from the table, and PLUS_EQUALS is rejected
        // by name. ASSIGN needs an already declared variable, calling a non-function name fails,
        // and setting a property of null throws IllegalStateException.
        assertTrue(error(IllegalArgumentException.class, call(CONTINUE, num(1))).startsWith("CONTINUE"));
        assertTrue(error(IllegalArgumentException.class, new CallNode("999")).contains("Command not found"));
        assertTrue(error(IllegalArgumentException.class, call(PLUS_EQUALS, num(1), num(2))).contains("PLUS_EQUALS"));
        assertTrue(error(IllegalArgumentException.class, call(ASSIGN, s("nope"), num(1))).contains("undefined value nope"));
        scope.declare("notFunction", num(1));
        assertTrue(error(IllegalArgumentException.class, new CallNode("notFunction")).contains("not defined"));
        assertTrue(error(IllegalStateException.class, call(SET_PROPERTY, call(NULL), s("k"), num(1))).contains("of null"));
    }
}
