/*
 * Builds a script as CallNode trees, each named by a Command id, and evaluates them with a kind-22
 * ConfigHelper in one root Scope. The first evaluation defines the function sum in that scope. The
 * second calls sum by name with an array built by CREATE_ARRAY, and the result's text is printed.
 */
package app.example;

import app.core.ConfigHelper;
import app.core.Scope;

import com.google.android.gms.internal.measurement.ArrayValue;
import com.google.android.gms.internal.measurement.CallNode;
import com.google.android.gms.internal.measurement.Command;
import com.google.android.gms.internal.measurement.NumberValue;
import com.google.android.gms.internal.measurement.ScriptValue;
import com.google.android.gms.internal.measurement.StringValue;

import java.util.Arrays;

/**
 * The library's example: defines a script function that sums a list with FOR_OF, calls it and
 * prints the result.
 */
public final class ScriptExample {
    private ScriptExample() {
    }

    private static CallNode call(Command command, ScriptValue... args) {
        // Built-in commands are named by their numeric id as text, while a script function is
        // called by its own name, as main does for sum.
        return new CallNode(String.valueOf(command.id), args);
    }

    private static ScriptValue get(String name) {
        // A GET node reads a variable by name from the scope chain at evaluation time.
        return call(Command.GET, new StringValue(name));
    }

    public static void main(String[] args) {
        ConfigHelper commands = new ConfigHelper(22, null);
        Scope scope = new Scope(commands);
        // function sum(list) { var total; total = 0;
        //     for (const item of list) { total = total + item; } return total; }
        commands.evaluate(scope, call(Command.DEFINE_FUNCTION, new StringValue("sum"), new ArrayValue(Arrays.asList(new StringValue("list"))),
                call(Command.VAR, new StringValue("total")),
                call(Command.ASSIGN, new StringValue("total"), new NumberValue(0.0)),
                call(Command.FOR_OF_CONST, new StringValue("item"), get("list"), new ArrayValue(Arrays.asList(
                        call(Command.ASSIGN, new StringValue("total"), call(Command.ADD, get("total"), get("item")))))),
                call(Command.RETURN, get("total"))));
        ScriptValue list = call(Command.CREATE_ARRAY, new NumberValue(1.0), new NumberValue(2.0), new NumberValue(3.0), new NumberValue(4.5));
        ScriptValue result = commands.evaluate(scope, new CallNode("sum", list));
        // total starts at 0 and each loop pass adds one element, 1, 2, 3 and 4.5 in turn, so the
        // returned total is 10.5.
        System.out.println("sum([1, 2, 3, 4.5]) = " + result.toText());
    }
}
