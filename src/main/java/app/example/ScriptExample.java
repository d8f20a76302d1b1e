package app.example;

import app.core.ConfigHelper;
import app.core.Scope;

import com.google.android.gms.internal.measurement.d_2;
import com.google.android.gms.internal.measurement.g_2;
import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.internal.measurement.o_2;
import com.google.android.gms.internal.measurement.q_2;
import com.google.android.gms.internal.measurement.w_2;

import java.util.Arrays;

/**
 * The library's example: defines a script function that sums a list with FOR_OF, calls it and
 * prints the result.
 */
public final class ScriptExample {
    private ScriptExample() {
    }

    private static o_2 call(w_2 command, n_2... args) {
        return new o_2(String.valueOf(command.n), args);
    }

    private static n_2 get(String name) {
        return call(w_2.GET, new q_2(name));
    }

    public static void main(String[] args) {
        ConfigHelper commands = new ConfigHelper(22, null);
        Scope scope = new Scope(commands);
        // function sum(list) { var total; total = 0;
        //     for (const item of list) { total = total + item; } return total; }
        commands.evaluate(scope, call(w_2.DEFINE_FUNCTION, new q_2("sum"), new d_2(Arrays.asList(new q_2("list"))),
                call(w_2.VAR, new q_2("total")),
                call(w_2.ASSIGN, new q_2("total"), new g_2(0.0)),
                call(w_2.FOR_OF_CONST, new q_2("item"), get("list"), new d_2(Arrays.asList(
                        call(w_2.ASSIGN, new q_2("total"), call(w_2.ADD, get("total"), get("item")))))),
                call(w_2.RETURN, get("total"))));
        n_2 list = call(w_2.CREATE_ARRAY, new g_2(1.0), new g_2(2.0), new g_2(3.0), new g_2(4.5));
        n_2 result = commands.evaluate(scope, new o_2("sum", list));
        System.out.println("sum([1, 2, 3, 4.5]) = " + result.e());
    }
}
