/*
 * Bundles several unrelated helpers behind one class. The int kind picks a role at construction,
 * and the two untyped slots first and second hold that role's state, which each method casts to
 * the type it expects. The largest role interprets script call nodes: it looks up each command id
 * in a table that registerCommands fills during construction, then dispatches to one family of
 * operations, with a fallback family for user functions. Other roles run ordered event callbacks,
 * read and cache settings from a content provider, build key data and primitives through a key
 * manager, sort trigger-registration failures into retry, back-off or drop, post font results to a
 * handler, find transport backends from service metadata, and cache API availability results.
 * Methods assume the slots were filled by the matching constructor; on an instance built for
 * another role they generally fail on a cast or a null slot.
 */
package app.core;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.TextView;

import c2t.atenalux.bemysun.R;

import callback.FailureRunnable;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.internal.measurement.AnalyticsEvent;
import com.google.android.gms.internal.measurement.ArgumentChecks;
import com.google.android.gms.internal.measurement.ArrayValue;
import com.google.android.gms.internal.measurement.BooleanValue;
import com.google.android.gms.internal.measurement.CallNode;
import com.google.android.gms.internal.measurement.CallableValue;
import com.google.android.gms.internal.measurement.Command;
import com.google.android.gms.internal.measurement.CommandEvaluator;
import com.google.android.gms.internal.measurement.CommandFamily;
import com.google.android.gms.internal.measurement.ControlValue;
import com.google.android.gms.internal.measurement.EventValue;
import com.google.android.gms.internal.measurement.FunctionValue;
import com.google.android.gms.internal.measurement.GservicesCache;
import com.google.android.gms.internal.measurement.GservicesCacheHolder;
import com.google.android.gms.internal.measurement.GservicesContext;
import com.google.android.gms.internal.measurement.GservicesException;
import com.google.android.gms.internal.measurement.GservicesUri;
import com.google.android.gms.internal.measurement.LoopBinding;
import com.google.android.gms.internal.measurement.MeasurementListener;
import com.google.android.gms.internal.measurement.NumberValue;
import com.google.android.gms.internal.measurement.ObjectValue;
import com.google.android.gms.internal.measurement.PlainObject;
import com.google.android.gms.internal.measurement.ScriptValue;
import com.google.android.gms.internal.measurement.StringValue;
import com.google.android.gms.internal.measurement.UndefinedValue;
import com.google.android.gms.internal.measurement.ValueSupplier;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import f0.GservicesObserver;
import f4.ScriptUtils;
import font.FontCallback;
import fontrequest.FontRunnable;
import fontrequest.TypefaceResult;
import g2.ApiAvailability;
import g2.ApiAvailabilityBase;
import i2.DialogListener;
import j2.ApiClient;
import keys.InternalKeyManager;
import m0.FragmentManager;
import m0.KeyFactory;
import o3.KeyData;
import o3.KeyMaterialType;
import w3.NullChecks;
import a2.ApiOptions;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import v2.Flag;
import v2.Flags;
import v2.ForegroundTask;
import v2.ForegroundTracker;
import v2.LogArg;
import v2.Logger;
import v2.MeasurementService;
import v2.Preferences;
import v2.RetryTask;
import v2.Scheduler;
import v2.TriggerRegistrar;
import v2.TriggerUri;

public final class ConfigHelper implements ValueSupplier {
    /**
     * Role selector fixed at construction. The constructors, toString() and complete() branch on
     * it; every other method just casts first and second and relies on the caller having picked
     * the right constructor.
     */
    public final int kind;
    /**
     * Role-specific slot: a command fallback family, callback TreeMap, settings key, scheduler,
     * primitive class, registrar, tracker, handler, dialog host or lazily built backend map,
     * depending on kind.
     */
    public Object second;
    /**
     * Role-specific slot: the command table, callback TreeMap, settings context, key manager,
     * Resources, trigger URI, context, availability cache, entry list for toString, and so on,
     * depending on kind.
     */
    public Object first;

    /**
     * Builds the default state for kind. Kinds 10 to 14 and 17 leave both slots null, 16 gets an
     * empty HashMap in second, 22 builds the interpreter tables, 24 the two callback maps. Every
     * other value gets a ReentrantLock and a LinkedHashMap. The second parameter is ignored.
     */
    public ConfigHelper(int kind, Object unused) {
        this.kind = kind;
        switch (kind) {
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 17:
                return;
            case 16:
                this.second = new HashMap<>();
                return;
            // Interpreter setup. first maps command id strings to the family that runs them.
            // second holds family 6, which is not registered and serves only as the fallback for
            // names missing from the table. Families are registered in order, so if two families
            // listed the same command id, the later put would replace the earlier entry.
            case 22:
                this.first = new HashMap<>();
                this.second = new CommandFamily(6);
                registerCommands(new CommandFamily(0));
                registerCommands(new CommandFamily(1));
                registerCommands(new CommandFamily(2));
                registerCommands(new CommandFamily(3));
                registerCommands(new CommandFamily(4));
                registerCommands(new CommandFamily(5));
                registerCommands(new CommandFamily(7));
                return;
            // Callback tables for applyCallbacks. TreeMap keeps the Integer keys sorted, so
            // callbacks always run in ascending key order regardless of insertion order.
            case 24:
                this.first = new TreeMap<>();
                this.second = new TreeMap<>();
                return;
            default:
                this.first = new ReentrantLock();
                this.second = new LinkedHashMap<>();
        }
    }

    /**
     * Stores both slots exactly as given, for roles whose methods read caller-supplied state, such
     * as get() (a GservicesContext and a key) or deliverResult (a FontCallback and a Handler).
     */
    public ConfigHelper(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Evaluates one script node in scope. Anything that is not a CallNode is returned unchanged. A
     * call is routed by its name through the table in first; names not found there go to the
     * family-6 fallback in second, which calls a function bound in scope. Results may be
     * ControlValue instances (break, continue, return), and the loop and block commands below pass
     * these outward. Arguments are evaluated lazily by each command, so the order of evaluation is
     * set per case.
     */
    public final ScriptValue evaluate(Scope scope, ScriptValue statement) {
        ScriptUtils.requireScope(scope);
        if (!(statement instanceof CallNode)) {
            return statement;
        }
        CallNode call = (CallNode) statement;
        ArrayList args = call.args;
        Map commands = (Map) this.first;
        String name = call.name;
        // The family number chosen here decides which outer branch runs; within that branch
        // ScriptUtils.lookup(name) picks the concrete command.
        CommandFamily evaluator = (CommandFamily) (commands.containsKey(name) ? (CommandEvaluator) commands.get(name) : (CommandFamily) this.second);
        // Each branch handles one family of commands and dispatches again on the looked-up
        // command; a command that does not belong to the family reaches evaluator.reject(name) and
        // never returns normally.
        switch (evaluator.family) {
            // Bitwise family. Operands go through toInt32, or toUint32 for shift counts and for
            // the unsigned shift's left side, and the int result is widened back to a double.
            // Shift counts are masked to their low five bits. For example, BITWISE_LEFT_SHIFT of 1
            // by 33 uses 33 & 31 = 1 and yields 2.
            case 0: {
                switch (ScriptUtils.lookup(name)) {
                    case BITWISE_AND: {
                        ScriptUtils.checkArgCount("BITWISE_AND", 2, args);
                        // The left operand is evaluated before the right, so any side effects of
                        // the first argument happen first.
                        int left = ScriptUtils.toInt32(scope.evaluate((ScriptValue) args.get(0)).toNumber());
                        Double value = (double) (ScriptUtils.toInt32(scope.evaluate((ScriptValue) args.get(1)).toNumber()) & left);
                        return new NumberValue(value);
                    }
                    case BITWISE_LEFT_SHIFT: {
                        ScriptUtils.checkArgCount("BITWISE_LEFT_SHIFT", 2, args);
                        Double value = (double) (ScriptUtils.toInt32(scope.evaluate((ScriptValue) args.get(0)).toNumber())
                                << (int) (ScriptUtils.toUint32(scope.evaluate((ScriptValue) args.get(1)).toNumber()) & 0x1fL));
                        return new NumberValue(value);
                    }
                    case BITWISE_NOT: {
                        ScriptUtils.checkArgCount("BITWISE_NOT", 1, args);
                        Double value = (double) ~ScriptUtils.toInt32(scope.evaluate((ScriptValue) args.get(0)).toNumber());
                        return new NumberValue(value);
                    }
                    case BITWISE_OR: {
                        ScriptUtils.checkArgCount("BITWISE_OR", 2, args);
                        int left = ScriptUtils.toInt32(scope.evaluate((ScriptValue) args.get(0)).toNumber());
                        Double value = (double) (ScriptUtils.toInt32(scope.evaluate((ScriptValue) args.get(1)).toNumber()) | left);
                        return new NumberValue(value);
                    }
                    case BITWISE_RIGHT_SHIFT: {
                        ScriptUtils.checkArgCount("BITWISE_RIGHT_SHIFT", 2, args);
                        Double value = (double) (ScriptUtils.toInt32(scope.evaluate((ScriptValue) args.get(0)).toNumber())
                                >> (int) (ScriptUtils.toUint32(scope.evaluate((ScriptValue) args.get(1)).toNumber()) & 0x1fL));
                        return new NumberValue(value);
                    }
                    // Unlike BITWISE_RIGHT_SHIFT, the left operand is converted with toUint32 and
                    // shifted with >>>, so zeros rather than sign bits fill in from the left.
                    case BITWISE_UNSIGNED_RIGHT_SHIFT: {
                        ScriptUtils.checkArgCount("BITWISE_UNSIGNED_RIGHT_SHIFT", 2, args);
                        Double value = (double) (ScriptUtils.toUint32(scope.evaluate((ScriptValue) args.get(0)).toNumber())
                                >>> (int) (ScriptUtils.toUint32(scope.evaluate((ScriptValue) args.get(1)).toNumber()) & 0x1fL));
                        return new NumberValue(value);
                    }
                    case BITWISE_XOR: {
                        ScriptUtils.checkArgCount("BITWISE_XOR", 2, args);
                        int left = ScriptUtils.toInt32(scope.evaluate((ScriptValue) args.get(0)).toNumber());
                        Double value = (double) (ScriptUtils.toInt32(scope.evaluate((ScriptValue) args.get(1)).toNumber()) ^ left);
                        return new NumberValue(value);
                    }
                    default:
                        evaluator.reject(name);
                        throw null;
                }
            }
            // Comparison family. Both operands are always evaluated, left first, before the
            // specific comparison is chosen, so nothing short-circuits here. The arity check
            // reports the command's enum name. The result is one of the shared TRUE/FALSE
            // constants rather than a new BooleanValue.
            case 1: {
                ScriptUtils.checkArgCount(ScriptUtils.lookup(name).name(), 2, args);
                ScriptValue left = scope.evaluate((ScriptValue) args.get(0));
                ScriptValue right = scope.evaluate((ScriptValue) args.get(1));
                boolean matches;
                switch (ScriptUtils.lookup(name)) {
                    case EQUALS:
                        matches = CommandFamily.looselyEquals(left, right);
                        break;
                    case NOT_EQUALS:
                        matches = !CommandFamily.looselyEquals(left, right);
                        break;
                    case LESS_THAN:
                        matches = CommandFamily.lessThan(left, right);
                        break;
                    case LESS_THAN_EQUALS:
                        matches = CommandFamily.lessThanOrEqual(left, right);
                        break;
                    // Operands are swapped here, so this case is the reverse-order form of the
                    // comparison in LESS_THAN.
                    case GREATER_THAN:
                        matches = CommandFamily.lessThan(right, left);
                        break;
                    case GREATER_THAN_EQUALS:
                        matches = CommandFamily.lessThanOrEqual(right, left);
                        break;
                    case IDENTITY_EQUALS:
                        matches = ScriptUtils.valuesEqual(left, right);
                        break;
                    case IDENTITY_NOT_EQUALS:
                        matches = !ScriptUtils.valuesEqual(left, right);
                        break;
                    default:
                        evaluator.reject(name);
                        throw null;
                }
                return matches ? ScriptValue.TRUE : ScriptValue.FALSE;
            }
            // Control-flow family: function application and definition, conditionals, switch,
            // blocks, and the break/continue/return markers that loops and SWITCH inspect through
            // ControlValue.type.
            case 2: {
                switch (ScriptUtils.lookup(name)) {
                    // Calls the method named by the second argument on the target, passing the
                    // elements of the third argument as the argument list. All three arguments are
                    // evaluated before validation, so their side effects happen even when the list
                    // check or the empty-name check then throws.
                    case APPLY: {
                        ScriptUtils.checkArgCount("APPLY", 3, args);
                        ScriptValue target = scope.evaluate((ScriptValue) args.get(0));
                        String functionName = scope.evaluate((ScriptValue) args.get(1)).toText();
                        ScriptValue functionArgs = scope.evaluate((ScriptValue) args.get(2));
                        if (!(functionArgs instanceof ArrayValue)) {
                            throw new IllegalArgumentException(String.format("Function arguments for Apply are not a list found %s",
                                    functionArgs.getClass().getCanonicalName()));
                        }
                        if (functionName.isEmpty()) {
                            throw new IllegalArgumentException("Function name for apply is undefined");
                        }
                        return target.invoke(functionName, scope, (ArrayList) ((ArrayValue) functionArgs).elements());
                    }
                    case CONTINUE:
                        ScriptUtils.checkArgCount("CONTINUE", 0, args);
                        // Like BREAK this takes no arguments; it returns the shared
                        // continue control value.
                        return ScriptValue.CONTINUE;
                    case FN:
                        return CommandFamily.defineFunction(scope, args);
                    // Both branch arguments are evaluated before the condition is tested; they
                    // must yield ArrayValue blocks, which are not run yet, and a non-list branch
                    // fails on the cast only if that branch is chosen. Only the chosen block runs
                    // through evaluateBlock. Ordinary results collapse to UNDEFINED, so IF passes
                    // on a value only when it is a ControlValue that an enclosing loop or function
                    // must see.
                    case IF: {
                        ScriptUtils.checkMinArgCount("IF", 2, args);
                        ScriptValue condition = scope.evaluate((ScriptValue) args.get(0));
                        ScriptValue thenBlock = scope.evaluate((ScriptValue) args.get(1));
                        ScriptValue elseBlock = null;
                        if (args.size() > 2) {
                            elseBlock = scope.evaluate((ScriptValue) args.get(2));
                        }
                        ScriptValue result = ScriptValue.UNDEFINED;
                        if (condition.toBoolean()) {
                            result = scope.evaluateBlock((ArrayValue) thenBlock);
                        } else if (elseBlock != null) {
                            result = scope.evaluateBlock((ArrayValue) elseBlock);
                        }
                        if (!(result instanceof ControlValue)) {
                            return ScriptValue.UNDEFINED;
                        }
                        return result;
                    }
                    // Returns the argument nodes themselves, unevaluated, wrapped in an
                    // ArrayValue.
                    case QUOTE:
                        return new ArrayValue(args);
                    case RETURN: {
                        // A bare return yields the shared return control value, holding undefined.
                        if (args.isEmpty()) {
                            return ScriptValue.RETURN;
                        }
                        // With an argument present, exactly one is allowed; the evaluated value
                        // travels outward inside a new "return" ControlValue.
                        ScriptUtils.checkArgCount("RETURN", 1, args);
                        ScriptValue value = scope.evaluate((ScriptValue) args.get(0));
                        return new ControlValue("return", value);
                    }
                    // Unlike FN, which only builds the function, this also binds it in the current
                    // scope under its own name. An anonymous function is bound under the empty
                    // string, so a later anonymous definition replaces it.
                    case DEFINE_FUNCTION: {
                        ScriptUtils.checkMinArgCount("DEFINE_FUNCTION", 2, args);
                        FunctionValue function = CommandFamily.defineFunction(scope, args);
                        String functionName = function.name;
                        scope.assign(functionName == null ? "" : functionName, function);
                        return function;
                    }
                    // Takes three arguments: the value to switch on, a list of case expressions
                    // and a list of bodies, where bodies may have one extra trailing entry used as
                    // the default. Case expressions are compared with equals and are evaluated
                    // only until the first match, thanks to the short-circuit. Example: value 2,
                    // cases [1,2,3], bodies [a,b,c,d]: b runs on the match, c runs by
                    // fall-through, then d runs as the default because 3+1 == 4, unless a body
                    // returned break first.
                    case SWITCH: {
                        ScriptUtils.checkArgCount("SWITCH", 3, args);
                        ScriptValue value = scope.evaluate((ScriptValue) args.get(0));
                        ScriptValue caseValues = scope.evaluate((ScriptValue) args.get(1));
                        ScriptValue caseBodies = scope.evaluate((ScriptValue) args.get(2));
                        if (!(caseValues instanceof ArrayValue)) {
                            throw new IllegalArgumentException("Malformed SWITCH statement, cases are not a list");
                        }
                        if (!(caseBodies instanceof ArrayValue)) {
                            throw new IllegalArgumentException("Malformed SWITCH statement, case statements are not a list");
                        }
                        ArrayValue cases = (ArrayValue) caseValues;
                        ArrayValue bodies = (ArrayValue) caseBodies;
                        // once a case matched, the following bodies run as well (fall-through)
                        boolean matched = false;
                        for (int i = 0; i < cases.size(); i++) {
                            if (matched || value.equals(scope.evaluate(cases.get(i)))) {
                                ScriptValue result = scope.evaluate(bodies.get(i));
                                if (result instanceof ControlValue) {
                                    if (((ControlValue) result).type.equals("break")) {
                                        return ScriptValue.UNDEFINED;
                                    }
                                    return result;
                                }
                                matched = true;
                            }
                        }
                        // The trailing default body runs after the loop whether or not a case
                        // matched. A break from it is swallowed, while return and continue are
                        // passed outward.
                        if (cases.size() + 1 == bodies.size()) {
                            ScriptValue result = scope.evaluate(bodies.get(cases.size()));
                            if (result instanceof ControlValue) {
                                String type = ((ControlValue) result).type;
                                if (type.equals("return") || type.equals("continue")) {
                                    return result;
                                }
                            }
                        }
                        return ScriptValue.UNDEFINED;
                    }
                    // Only the chosen branch node is evaluated; the other argument's side effects
                    // never happen.
                    case TERNARY:
                        ScriptUtils.checkArgCount("TERNARY", 3, args);
                        return scope.evaluate((ScriptValue) (scope.evaluate((ScriptValue) args.get(0)).toBoolean().booleanValue()
                                ? args.get(1) : args.get(2)));
                    // The reassigned scope is a new child of the caller's scope and is used only
                    // to run these statements; the caller's scope object is not replaced.
                    case BLOCK:
                        scope = scope.newChild();
                        return scope.evaluateBlock(new ArrayValue(args));
                    case BREAK:
                        ScriptUtils.checkArgCount("BREAK", 0, args);
                        return ScriptValue.BREAK;
                    // CASE and DEFAULT are lenient: a missing or non-list block yields UNDEFINED
                    // instead of an error. Otherwise the block's result is returned as is, control
                    // values included.
                    case CASE:
                    case DEFAULT: {
                        if (args.isEmpty()) {
                            return ScriptValue.UNDEFINED;
                        }
                        ScriptValue block = scope.evaluate((ScriptValue) args.get(0));
                        if (!(block instanceof ArrayValue)) {
                            return ScriptValue.UNDEFINED;
                        }
                        return scope.evaluateBlock((ArrayValue) block);
                    }
                    default:
                        evaluator.reject(name);
                        throw null;
                }
            }
            // Logical family. AND and OR short-circuit and return an operand value itself, not a
            // boolean: AND returns a falsy left operand without evaluating the right, and OR
            // returns a truthy left operand the same way. Only NOT always produces a new
            // BooleanValue.
            case 3: {
                switch (ScriptUtils.lookup(name)) {
                    case AND: {
                        ScriptUtils.checkArgCount("AND", 2, args);
                        ScriptValue left = scope.evaluate((ScriptValue) args.get(0));
                        if (!left.toBoolean()) {
                            return left;
                        }
                        return scope.evaluate((ScriptValue) args.get(1));
                    }
                    case NOT: {
                        ScriptUtils.checkArgCount("NOT", 1, args);
                        Boolean negated = !scope.evaluate((ScriptValue) args.get(0)).toBoolean();
                        return new BooleanValue(negated);
                    }
                    case OR: {
                        ScriptUtils.checkArgCount("OR", 2, args);
                        ScriptValue left = scope.evaluate((ScriptValue) args.get(0));
                        if (left.toBoolean()) {
                            return left;
                        }
                        return scope.evaluate((ScriptValue) args.get(1));
                    }
                    default:
                        evaluator.reject(name);
                        throw null;
                }
            }
            // Loop family. for...in and for...of forms share LoopBinding plus
            // CommandFamily.runLoop, FOR_LET runs its own loop with per-pass scopes, and WHILE is
            // handled at the end of the branch.
            case 4: {
                Command command = ScriptUtils.lookup(name);
                // WHILE is handled after this block; every other command here is a for-loop form.
                if (command != Command.WHILE) {
                    ScriptValue items;
                    ScriptValue body;
                    LoopBinding assigner;
                    switch (command) {
                        case FOR_IN: {
                            ScriptUtils.checkArgCount("FOR_IN", 3, args);
                            if (!(args.get(0) instanceof StringValue)) {
                                throw new IllegalArgumentException("Variable name in FOR_IN must be a string");
                            }
                            String variable = ((ScriptValue) args.get(0)).toText();
                            ScriptValue collection = scope.evaluate((ScriptValue) args.get(1));
                            ScriptValue loopBody = scope.evaluate((ScriptValue) args.get(2));
                            // The last argument of LoopBinding tells the variants apart: 2 for
                            // plain FOR_IN, 0 for CONST and 1 for LET.
                            return CommandFamily.runLoop(new LoopBinding(scope, variable, 2), collection.keys(), loopBody);
                        }
                        case FOR_IN_CONST: {
                            ScriptUtils.checkArgCount("FOR_IN_CONST", 3, args);
                            if (!(args.get(0) instanceof StringValue)) {
                                throw new IllegalArgumentException("Variable name in FOR_IN_CONST must be a string");
                            }
                            String variable = ((ScriptValue) args.get(0)).toText();
                            ScriptValue collection = scope.evaluate((ScriptValue) args.get(1));
                            ScriptValue loopBody = scope.evaluate((ScriptValue) args.get(2));
                            return CommandFamily.runLoop(new LoopBinding(scope, variable, 0), collection.keys(), loopBody);
                        }
                        case FOR_IN_LET: {
                            ScriptUtils.checkArgCount("FOR_IN_LET", 3, args);
                            if (!(args.get(0) instanceof StringValue)) {
                                throw new IllegalArgumentException("Variable name in FOR_IN_LET must be a string");
                            }
                            String variable = ((ScriptValue) args.get(0)).toText();
                            ScriptValue collection = scope.evaluate((ScriptValue) args.get(1));
                            ScriptValue loopBody = scope.evaluate((ScriptValue) args.get(2));
                            return CommandFamily.runLoop(new LoopBinding(scope, variable, 1), collection.keys(), loopBody);
                        }
                        // Takes four arguments: a list of variable names, a condition, an update
                        // and a body. The condition and update stay as raw nodes and are
                        // re-evaluated on every pass, while the body is evaluated once to get its
                        // block. A break ends the loop and a return is passed outward. A continue
                        // is neither, so it simply falls through to the update step.
                        case FOR_LET: {
                            ScriptUtils.checkArgCount("FOR_LET", 4, args);
                            ScriptValue initializer = scope.evaluate((ScriptValue) args.get(0));
                            if (!(initializer instanceof ArrayValue)) {
                                throw new IllegalArgumentException("Initializer variables in FOR_LET must be an ArrayList");
                            }
                            ArrayValue variables = (ArrayValue) initializer;
                            ScriptValue condition = (ScriptValue) args.get(1);
                            ScriptValue update = (ScriptValue) args.get(2);
                            ScriptValue loopBody = scope.evaluate((ScriptValue) args.get(3));
                            // Each pass makes a child scope, but assign updates the nearest scope
                            // that has the name, so the copies and the update reach the declared
                            // loop variables in the outer scope, where the condition and body run:
                            // every pass shares one variable, and closures see its last value.
                            Scope loopScope = scope.newChild();
                            for (int i = 0; i < variables.size(); i++) {
                                String variable = variables.get(i).toText();
                                loopScope.assign(variable, scope.get(variable));
                            }
                            while (scope.evaluate(condition).toBoolean()) {
                                ScriptValue result = scope.evaluateBlock((ArrayValue) loopBody);
                                if (result instanceof ControlValue) {
                                    ControlValue control = (ControlValue) result;
                                    if ("break".equals(control.type)) {
                                        break;
                                    }
                                    if ("return".equals(control.type)) {
                                        return control;
                                    }
                                }
                                // After each pass, a new child scope receives the current value of
                                // every loop variable from the previous loopScope, and the update
                                // expression is evaluated in that new scope before it becomes
                                // loopScope for the next pass.
                                Scope nextScope = scope.newChild();
                                for (int i = 0; i < variables.size(); i++) {
                                    String variable = variables.get(i).toText();
                                    nextScope.assign(variable, loopScope.get(variable));
                                }
                                nextScope.evaluate(update);
                                loopScope = nextScope;
                            }
                            return ScriptValue.UNDEFINED;
                        }
                        // The three for...of forms only collect the collection, the body and a
                        // binding mode here; the shared Iterable check and runLoop call after the
                        // switch do the looping.
                        case FOR_OF: {
                            ScriptUtils.checkArgCount("FOR_OF", 3, args);
                            if (!(args.get(0) instanceof StringValue)) {
                                throw new IllegalArgumentException("Variable name in FOR_OF must be a string");
                            }
                            String variable = ((ScriptValue) args.get(0)).toText();
                            items = scope.evaluate((ScriptValue) args.get(1));
                            body = scope.evaluate((ScriptValue) args.get(2));
                            assigner = new LoopBinding(scope, variable, 2);
                            break;
                        }
                        case FOR_OF_CONST: {
                            ScriptUtils.checkArgCount("FOR_OF_CONST", 3, args);
                            if (!(args.get(0) instanceof StringValue)) {
                                throw new IllegalArgumentException("Variable name in FOR_OF_CONST must be a string");
                            }
                            String variable = ((ScriptValue) args.get(0)).toText();
                            items = scope.evaluate((ScriptValue) args.get(1));
                            body = scope.evaluate((ScriptValue) args.get(2));
                            assigner = new LoopBinding(scope, variable, 0);
                            break;
                        }
                        case FOR_OF_LET: {
                            ScriptUtils.checkArgCount("FOR_OF_LET", 3, args);
                            if (!(args.get(0) instanceof StringValue)) {
                                throw new IllegalArgumentException("Variable name in FOR_OF_LET must be a string");
                            }
                            String variable = ((ScriptValue) args.get(0)).toText();
                            items = scope.evaluate((ScriptValue) args.get(1));
                            body = scope.evaluate((ScriptValue) args.get(2));
                            assigner = new LoopBinding(scope, variable, 1);
                            break;
                        }
                        default:
                            evaluator.reject(name);
                            throw null;
                    }
                    // For...of needs a value that implements Iterable; for...in instead iterates
                    // the keys returned by keys().
                    if (!(items instanceof Iterable)) {
                        throw new IllegalArgumentException("Non-iterable type in for...of loop.");
                    }
                    return CommandFamily.runLoop(assigner, ((Iterable) items).iterator(), body);
                }
                // Takes four arguments: the loop condition, an update, a separate first-pass
                // condition and the body. The body runs once if firstCondition holds. After that,
                // condition is checked before each further pass and update runs after each one,
                // but not after the first pass. For example, a firstCondition that is always true
                // makes the body run once before condition is ever tested. A continue result is
                // neither break nor return, so it just proceeds to the update.
                ScriptUtils.checkArgCount("WHILE", 4, args);
                ScriptValue condition = (ScriptValue) args.get(0);
                ScriptValue update = (ScriptValue) args.get(1);
                ScriptValue firstCondition = (ScriptValue) args.get(2);
                ScriptValue body = scope.evaluate((ScriptValue) args.get(3));
                // the first pass is guarded by its own condition
                if (scope.evaluate(firstCondition).toBoolean()) {
                    ScriptValue result = scope.evaluateBlock((ArrayValue) body);
                    if (result instanceof ControlValue) {
                        ControlValue control = (ControlValue) result;
                        if ("break".equals(control.type)) {
                            return ScriptValue.UNDEFINED;
                        }
                        if ("return".equals(control.type)) {
                            return control;
                        }
                    }
                }
                while (scope.evaluate(condition).toBoolean()) {
                    ScriptValue result = scope.evaluateBlock((ArrayValue) body);
                    if (result instanceof ControlValue) {
                        ControlValue control = (ControlValue) result;
                        if ("break".equals(control.type)) {
                            return ScriptValue.UNDEFINED;
                        }
                        if ("return".equals(control.type)) {
                            return control;
                        }
                    }
                    scope.evaluate(update);
                }
                return ScriptValue.UNDEFINED;
            }
            // Arithmetic family. All results are doubles, so division by zero gives Infinity or
            // NaN instead of throwing, and overflow saturates rather than wrapping.
            case 5: {
                switch (ScriptUtils.lookup(name)) {
                    // If either operand is an ObjectValue or StringValue, both are converted with
                    // toText and concatenated; otherwise their numeric values are added. For
                    // example, numbers 2 and 3 give 5, while a string on either side yields a
                    // StringValue joining both texts.
                    case ADD: {
                        ScriptUtils.checkArgCount("ADD", 2, args);
                        ScriptValue left = scope.evaluate((ScriptValue) args.get(0));
                        ScriptValue right = scope.evaluate((ScriptValue) args.get(1));
                        if (!(left instanceof ObjectValue) && !(left instanceof StringValue)
                                && !(right instanceof ObjectValue) && !(right instanceof StringValue)) {
                            double leftValue = left.toNumber();
                            Double sum = right.toNumber() + leftValue;
                            return new NumberValue(sum);
                        }
                        String leftText = left.toText();
                        String rightText = right.toText();
                        return new StringValue(String.valueOf(leftText).concat(String.valueOf(rightText)));
                    }
                    case DIVIDE: {
                        ScriptUtils.checkArgCount("DIVIDE", 2, args);
                        Double quotient = scope.evaluate((ScriptValue) args.get(0)).toNumber()
                                / scope.evaluate((ScriptValue) args.get(1)).toNumber();
                        return new NumberValue(quotient);
                    }
                    // Computes left + (-right) rather than left - right; for doubles this gives
                    // the same value, such as 7 - 2 = 7 + (-2) = 5.
                    case SUBTRACT: {
                        ScriptUtils.checkArgCount("SUBTRACT", 2, args);
                        ScriptValue left = scope.evaluate((ScriptValue) args.get(0));
                        Double negated = -scope.evaluate((ScriptValue) args.get(1)).toNumber();
                        Double subtrahend = negated == null ? Double.valueOf(Double.NaN) : negated;
                        double leftValue = left.toNumber();
                        Double difference = subtrahend + leftValue;
                        return new NumberValue(difference);
                    }
                    // Returns the first argument's value captured before the second argument runs,
                    // so the caller gets the old value. The command does no arithmetic itself; the
                    // change is whatever the second argument's evaluation performs. The arity
                    // message uses the raw name string, not the enum name.
                    case POST_DECREMENT:
                    case POST_INCREMENT: {
                        ScriptUtils.checkArgCount(name, 2, args);
                        ScriptValue result = scope.evaluate((ScriptValue) args.get(0));
                        scope.evaluate((ScriptValue) args.get(1));
                        return result;
                    }
                    // No arithmetic happens here; the result is simply whatever the single
                    // argument evaluates to.
                    case PRE_DECREMENT:
                    case PRE_INCREMENT:
                        ScriptUtils.checkArgCount(name, 1, args);
                        return scope.evaluate((ScriptValue) args.get(0));
                    // Java's % on doubles keeps the sign of the dividend: -7 % 3 gives -1.0 and 7
                    // % -3 gives 1.0.
                    case MODULUS: {
                        ScriptUtils.checkArgCount("MODULUS", 2, args);
                        Double remainder = scope.evaluate((ScriptValue) args.get(0)).toNumber()
                                % scope.evaluate((ScriptValue) args.get(1)).toNumber();
                        return new NumberValue(remainder);
                    }
                    case MULTIPLY: {
                        ScriptUtils.checkArgCount("MULTIPLY", 2, args);
                        double leftValue = scope.evaluate((ScriptValue) args.get(0)).toNumber();
                        Double product = scope.evaluate((ScriptValue) args.get(1)).toNumber() * leftValue;
                        return new NumberValue(product);
                    }
                    case NEGATE: {
                        ScriptUtils.checkArgCount("NEGATE", 1, args);
                        Double negated = -scope.evaluate((ScriptValue) args.get(0)).toNumber();
                        return new NumberValue(negated);
                    }
                    default:
                        evaluator.reject(name);
                        throw null;
                }
            }
            // Fallback family for names not in the command table: the name must be bound in scope
            // to a CallableValue. The argument nodes are passed unevaluated, so the callee decides
            // how and when to evaluate them.
            case 6: {
                if (name == null || name.isEmpty() || !scope.has(name)) {
                    throw new IllegalArgumentException(String.format("Command not found: %s", name));
                }
                ScriptValue function = scope.get(name);
                if (!(function instanceof CallableValue)) {
                    throw new IllegalArgumentException(String.format("Function %s is not defined", name));
                }
                return ((CallableValue) function).call(scope, args);
            }
            // Family for variables, properties, arrays, objects and type queries.
            default: {
                switch (ScriptUtils.lookup(name)) {
                    // The first argument must evaluate to a string naming a variable that already
                    // exists in scope. The value argument is evaluated only after that check
                    // passes, so a failed assignment never runs the value's side effects.
                    case ASSIGN: {
                        ScriptUtils.checkArgCount("ASSIGN", 2, args);
                        ScriptValue target = scope.evaluate((ScriptValue) args.get(0));
                        if (!(target instanceof StringValue)) {
                            throw new IllegalArgumentException(String.format("Expected string for assign var. got %s",
                                    target.getClass().getCanonicalName()));
                        }
                        if (!scope.has(target.toText())) {
                            throw new IllegalArgumentException(String.format("Attempting to assign undefined value %s",
                                    target.toText()));
                        }
                        ScriptValue value = scope.evaluate((ScriptValue) args.get(1));
                        scope.assign(target.toText(), value);
                        return value;
                    }
                    // Arguments are name/value pairs, so four arguments declare two constants and
                    // three are rejected. Each pair is evaluated and declared before the next pair
                    // is processed, and its name is recorded in scope.constants with TRUE.
                    case CONST: {
                        ScriptUtils.checkMinArgCount("CONST", 2, args);
                        if (args.size() % 2 != 0) {
                            throw new IllegalArgumentException(String.format("CONST requires an even number of arguments, found %s",
                                    Integer.valueOf(args.size())));
                        }
                        for (int i = 0; i < args.size() - 1; i += 2) {
                            ScriptValue constName = scope.evaluate((ScriptValue) args.get(i));
                            if (!(constName instanceof StringValue)) {
                                throw new IllegalArgumentException(String.format("Expected string for const name. got %s",
                                        constName.getClass().getCanonicalName()));
                            }
                            String constKey = constName.toText();
                            scope.declare(constKey, scope.evaluate((ScriptValue) args.get(i + 1)));
                            ((Map) scope.constants).put(constKey, Boolean.TRUE);
                        }
                        return ScriptValue.UNDEFINED;
                    }
                    // Evaluates every argument in order and returns the last result. Unlike
                    // blocks, a break, continue or return here is an error rather than being
                    // passed outward.
                    case EXPRESSION_LIST: {
                        ScriptUtils.checkMinArgCount("EXPRESSION_LIST", 1, args);
                        ScriptValue result = ScriptValue.UNDEFINED;
                        for (int i = 0; i < args.size(); i++) {
                            result = scope.evaluate((ScriptValue) args.get(i));
                            if (result instanceof ControlValue) {
                                throw new IllegalStateException("ControlValue cannot be in an expression list");
                            }
                        }
                        return result;
                    }
                    case GET: {
                        ScriptUtils.checkArgCount("GET", 1, args);
                        ScriptValue variable = scope.evaluate((ScriptValue) args.get(0));
                        if (!(variable instanceof StringValue)) {
                            throw new IllegalArgumentException(String.format("Expected string for get var. got %s",
                                    variable.getClass().getCanonicalName()));
                        }
                        return scope.get(variable.toText());
                    }
                    case NULL:
                        ScriptUtils.checkArgCount("NULL", 0, args);
                        return ScriptValue.NULL;
                    // Target, property and value are all evaluated before the undefined/null
                    // check. An index on an array writes that element, and an ObjectValue takes
                    // the property by its text name. Any other target, such as a number or string,
                    // silently ignores the write, yet the value is still returned.
                    case SET_PROPERTY: {
                        ScriptUtils.checkArgCount("SET_PROPERTY", 3, args);
                        ScriptValue target = scope.evaluate((ScriptValue) args.get(0));
                        ScriptValue property = scope.evaluate((ScriptValue) args.get(1));
                        ScriptValue value = scope.evaluate((ScriptValue) args.get(2));
                        if (target == ScriptValue.UNDEFINED || target == ScriptValue.NULL) {
                            throw new IllegalStateException(String.format("Can't set property %s of %s", property.toText(),
                                    target.toText()));
                        }
                        // An index property on an array writes by index; any other property goes
                        // through the object path.
                        if (target instanceof ArrayValue && ScriptUtils.isIndex(property)) {
                            ((ArrayValue) target).set(property.toNumber().intValue(), value);
                            return value;
                        }
                        if (!(target instanceof ObjectValue)) {
                            return value;
                        }
                        ((ObjectValue) target).setProperty(property.toText(), value);
                        return value;
                    }
                    // Elements are evaluated left to right and stored at indices 0, 1, 2 in that
                    // order; a control value among them aborts with an exception.
                    case CREATE_ARRAY: {
                        if (args.isEmpty()) {
                            return new ArrayValue();
                        }
                        ArrayValue array = new ArrayValue();
                        int index = 0;
                        for (ScriptValue element : (ArrayList<ScriptValue>) args) {
                            ScriptValue value = scope.evaluate(element);
                            if (value instanceof ControlValue) {
                                throw new IllegalStateException("Failed to evaluate array element");
                            }
                            array.set(index, value);
                            index++;
                        }
                        return array;
                    }
                    // Arguments alternate key and value; keys are stored by their toText form, and
                    // an odd count is rejected before anything is evaluated.
                    case CREATE_OBJECT: {
                        if (args.isEmpty()) {
                            return new PlainObject();
                        }
                        if (args.size() % 2 != 0) {
                            throw new IllegalArgumentException(String.format("CREATE_OBJECT requires an even number of arguments, found %s",
                                    Integer.valueOf(args.size())));
                        }
                        PlainObject object = new PlainObject();
                        for (int i = 0; i < args.size() - 1; i += 2) {
                            ScriptValue key = scope.evaluate((ScriptValue) args.get(i));
                            ScriptValue value = scope.evaluate((ScriptValue) args.get(i + 1));
                            if (key instanceof ControlValue || value instanceof ControlValue) {
                                throw new IllegalStateException("Failed to evaluate map entry");
                            }
                            object.setProperty(key.toText(), value);
                        }
                        return object;
                    }
                    // GET_INDEX shares this path, which is why its arity error names GET_PROPERTY.
                    // Strings support "length" and single-character indexing: "abc" with index 1
                    // gives "b", while index 3 is out of range and gives UNDEFINED. Every other
                    // unmatched combination also yields UNDEFINED rather than an error.
                    case GET_INDEX:
                    case GET_PROPERTY: {
                        ScriptUtils.checkArgCount("GET_PROPERTY", 2, args);
                        ScriptValue target = scope.evaluate((ScriptValue) args.get(0));
                        ScriptValue property = scope.evaluate((ScriptValue) args.get(1));
                        if (target instanceof ArrayValue && ScriptUtils.isIndex(property)) {
                            return ((ArrayValue) target).get(property.toNumber().intValue());
                        }
                        if (target instanceof ObjectValue) {
                            return ((ObjectValue) target).getProperty(property.toText());
                        }
                        if (target instanceof StringValue) {
                            if ("length".equals(property.toText())) {
                                Double length = (double) target.toText().length();
                                return new NumberValue(length);
                            }
                            if (ScriptUtils.isIndex(property) && property.toNumber() < target.toText().length()) {
                                return new StringValue(String.valueOf(target.toText().charAt(property.toNumber().intValue())));
                            }
                        }
                        return ScriptValue.UNDEFINED;
                    }
                    // The checks run in a fixed order, and anything not matched by the earlier
                    // tests falls through to "object", except call nodes and control values, which
                    // are rejected.
                    case TYPEOF: {
                        ScriptUtils.checkArgCount("TYPEOF", 1, args);
                        ScriptValue value = scope.evaluate((ScriptValue) args.get(0));
                        String type;
                        if (value instanceof UndefinedValue) {
                            type = "undefined";
                        } else if (value instanceof BooleanValue) {
                            type = "boolean";
                        } else if (value instanceof NumberValue) {
                            type = "number";
                        } else if (value instanceof StringValue) {
                            type = "string";
                        } else if (value instanceof FunctionValue) {
                            type = "function";
                        } else {
                            if (value instanceof CallNode || value instanceof ControlValue) {
                                throw new IllegalArgumentException(String.format("Unsupported value type %s in typeof",
                                        value));
                            }
                            type = "object";
                        }
                        return new StringValue(type);
                    }
                    case UNDEFINED:
                        ScriptUtils.checkArgCount("UNDEFINED", 0, args);
                        return ScriptValue.UNDEFINED;
                    // Every argument must evaluate to a string; each name is declared in the
                    // current scope with the value UNDEFINED.
                    case VAR: {
                        ScriptUtils.checkMinArgCount("VAR", 1, args);
                        for (ScriptValue element : (ArrayList<ScriptValue>) args) {
                            ScriptValue variable = scope.evaluate(element);
                            if (!(variable instanceof StringValue)) {
                                throw new IllegalArgumentException(String.format("Expected string for var name. got %s",
                                        variable.getClass().getCanonicalName()));
                            }
                            scope.declare(variable.toText(), ScriptValue.UNDEFINED);
                        }
                        return ScriptValue.UNDEFINED;
                    }
                    default:
                        evaluator.reject(name);
                        throw null;
                }
            }
        }
    }

    /**
     * Runs the callbacks in first, then those in second, each in ascending key order, passing all
     * of them the same EventValue wrapper around holder. Before each first-stage callback the
     * event is cloned; if the callback returns 2, -1, or anything that is not a NumberValue
     * (treated as -1), holder.event is reset to that clone, discarding the callback's changes. For
     * example, a return of 1 keeps the changes, while a string result reverts them. Second-stage
     * results are converted but otherwise ignored, and those callbacks get no snapshot.
     */
    public final void applyCallbacks(Scope scope, EventHolder holder) {
        EventValue wrapper = new EventValue(holder);
        TreeMap before = (TreeMap) this.first;
        for (Integer key : (Set<Integer>) before.keySet()) {
            AnalyticsEvent snapshot = holder.event.clone();
            ScriptValue result = ((FunctionValue) before.get(key)).call(scope, Collections.singletonList(wrapper));
            int status = result instanceof NumberValue ? ScriptUtils.toInt32(result.toNumber()) : -1;
            if (status == 2 || status == -1) {
                holder.event = snapshot;
            }
        }
        TreeMap after = (TreeMap) this.second;
        for (Integer key : (Set<Integer>) after.keySet()) {
            ScriptValue result = ((FunctionValue) after.get(key)).call(scope, Collections.singletonList(wrapper));
            if (result instanceof NumberValue) {
                ScriptUtils.toInt32(result.toNumber());
            }
        }
    }

    /**
     * Appends one "name=value" entry to the list in first; toString for kind 19 prints these
     * entries in insertion order.
     */
    public final void add(Object value, String name) {
        ((List) this.first).add(name + "=" + value);
    }

    /**
     * Kind 6 reports the key alias in first and whether the Android keystore currently holds it;
     * the keystore is loaded on every call, and any load or lookup failure is reported as false.
     * Kind 19 prints the held object's simple class name and the added entries, for example
     * Foo{a=1, b=2}. All other kinds use Object.toString.
     */
    @Override
    public final String toString() {
        boolean backed;
        switch (this.kind) {
            case 6:
                StringBuilder sb = new StringBuilder();
                sb.append("MasterKey{keyAlias=");
                sb.append((String) this.first);
                sb.append(", isKeyStoreBacked=");
                try {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    backed = keyStore.containsAlias((String) this.first);
                } catch (IOException | KeyStoreException | CertificateException | NoSuchAlgorithmException ignored) {
                    backed = false;
                }
                sb.append(backed);
                sb.append("}");
                return sb.toString();
            case 19:
                StringBuilder description = new StringBuilder(100);
                description.append(this.second.getClass().getSimpleName());
                description.append('{');
                int size = ((List) this.first).size();
                for (int i = 0; i < size; i++) {
                    description.append((String) ((List) this.first).get(i));
                    if (i < size - 1) {
                        description.append(", ");
                    }
                }
                description.append('}');
                return description.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Returns the settings value for the key in second, using the process-wide cache. The resolver
     * check comes first, so a missing resolver throws even if the value is already cached. The
     * first call creates the cache and registers a content observer; when the stale flag is set,
     * every cached map is cleared. A fresh version object is made in both cases, and that version
     * acts as a token for the uncached query below.
     */
    @Override
    public final Object get() {
        GservicesContext gservicesContext = (GservicesContext) this.first;
        String key = (String) this.second;
        Context context = gservicesContext.context;
        ContentResolver contentResolver = context.getContentResolver();
        GservicesCache gservices = GservicesCacheHolder.CACHE;
        if (contentResolver == null) {
            throw new IllegalStateException("ContentResolver needed with GservicesDelegateSupplier.init()");
        }
        Object version;
        synchronized (gservices) {
            if (gservices.values == null) {
                gservices.stale.set(false);
                gservices.values = new HashMap<>(16, 1.0f);
                gservices.version = new Object();
                contentResolver.registerContentObserver(GservicesUri.CONTENT_URI, true, new GservicesObserver(gservices));
            } else if (gservices.stale.getAndSet(false)) {
                gservices.values.clear();
                gservices.c.clear();
                gservices.d.clear();
                gservices.e.clear();
                gservices.f.clear();
                gservices.version = new Object();
            }
            version = gservices.version;
            if (gservices.values.containsKey(key)) {
                return gservices.values.get(key);
            }
        }
        // The provider is queried outside the lock. A missing client, a null cursor or a
        // RemoteException is turned into GservicesException, which makes the method return null
        // without caching anything, so the next call queries again.
        try {
            ContentProviderClient client = contentResolver.acquireUnstableContentProviderClient(GservicesUri.CONTENT_URI);
            if (client == null) {
                throw new GservicesException("Unable to acquire ContentProviderClient");
            }
            String value;
            try {
                // The key is passed as the only selection argument, and column 1 of the first row
                // holds the value; if there is no row the value is null, and that null is cached,
                // so later calls return null from the cache without querying.
                try (Cursor cursor = client.query(GservicesUri.CONTENT_URI, null, null, new String[]{key}, null)) {
                    if (cursor == null) {
                        throw new GservicesException("ContentProvider query returned null cursor");
                    }
                    value = cursor.moveToFirst() ? cursor.getString(1) : null;
                }
            } catch (RemoteException e) {
                throw new GservicesException(e);
            } finally {
                // The client is released in finally so that it is freed on both the normal and the
                // RemoteException path.
                client.release();
            }
            if (value != null && value.equals(null)) {
                value = null;
            }
            // If the cache was reset while the query ran, the version object differs and the
            // fetched value is returned but not stored, so an older result cannot be written into
            // a refreshed cache.
            synchronized (gservices) {
                // only cache when no invalidation happened while querying
                if (version == gservices.version) {
                    gservices.values.put(key, value);
                }
                return value;
            }
        } catch (GservicesException e) {
            return null;
        }
    }

    /**
     * Role 25 keeps the string in first and the scheduler in second; requireNonNull makes a null
     * scheduler fail here rather than on first use.
     */
    public ConfigHelper(Scheduler scheduler, String str) {
        this.kind = 25;
        this.first = str;
        Objects.requireNonNull(scheduler);
        this.second = scheduler;
    }

    /**
     * Creates fresh key material and wraps it as KeyData. The serialized format is parsed and
     * validated, a key is created from it, and the type URL, serialized key bytes and material
     * type are set on the builder, each after copyOnWrite. A format that does not parse becomes a
     * GeneralSecurityException.
     */
    public final KeyData newKeyData(com.google.crypto.tink.shaded.protobuf.ByteString keyFormat) throws GeneralSecurityException {
        try {
            KeyFactory factory = ((InternalKeyManager) this.first).keyFactory();
            com.google.crypto.tink.shaded.protobuf.MessageLite format = factory.parseKeyFormat(keyFormat);
            factory.validateKeyFormat(format);
            com.google.crypto.tink.shaded.protobuf.MessageLite key = factory.createKey(format);
            com.google.crypto.tink.shaded.protobuf.MessageBuilder builder = KeyData.newBuilder();
            String typeUrl = ((InternalKeyManager) this.first).getKeyType();
            builder.copyOnWrite();
            KeyData.setTypeUrl((KeyData) builder.instance, typeUrl);
            com.google.crypto.tink.shaded.protobuf.LiteralByteString value;
            try {
                // The key is written into an array sized exactly to its computed serialized
                // length; any space left over means the size and the writer disagreed, which is
                // reported as an IllegalStateException.
                int size = key.getSerializedSize(null);
                byte[] bytes = new byte[size];
                com.google.crypto.tink.shaded.protobuf.CodedOutputStream output = new com.google.crypto.tink.shaded.protobuf.CodedOutputStream(bytes, size);
                key.writeTo(output);
                if (output.limit - output.position != 0) {
                    throw new IllegalStateException("Did not write as much data as expected.");
                }
                value = new com.google.crypto.tink.shaded.protobuf.LiteralByteString(bytes);
            } catch (IOException e) {
                throw new RuntimeException(key.getSerializingExceptionMessage("ByteString"), e);
            }
            builder.copyOnWrite();
            KeyData.setValue((KeyData) builder.instance, value);
            KeyMaterialType materialType = ((InternalKeyManager) this.first).getKeyMaterialType();
            builder.copyOnWrite();
            KeyData.setKeyMaterialType((KeyData) builder.instance, materialType);
            return (KeyData) builder.build();
        } catch (com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException e) {
            throw new GeneralSecurityException("Unexpected proto", e);
        }
    }

    /**
     * Void is rejected here even though the constructor accepts it, so an instance built for Void
     * can produce KeyData but no primitive. The key is validated before getPrimitive is asked to
     * build one.
     */
    public final Object createPrimitive(com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite key) throws GeneralSecurityException {
        if (Void.class.equals((Class) this.second)) {
            throw new GeneralSecurityException("Cannot create a primitive for Void");
        }
        ((InternalKeyManager) this.first).validateKey(key);
        return ((InternalKeyManager) this.first).getPrimitive(key, (Class) this.second);
    }

    /**
     * Parses the serialized key with the key manager and hands it to createPrimitive; parse
     * failures are rethrown as GeneralSecurityException naming the key class.
     */
    public final Object getPrimitive(com.google.crypto.tink.shaded.protobuf.ByteString serializedKey) throws GeneralSecurityException {
        try {
            return createPrimitive(((InternalKeyManager) this.first).parseKey(serializedKey));
        } catch (com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException e) {
            throw new GeneralSecurityException("Failures parsing proto of type "
                    .concat(((Class) ((InternalKeyManager) this.first).keyClass).getName()), e);
        }
    }

    /**
     * Looks up a string resource by name within the package stored in second, which the kind-20
     * constructor takes from a known resource. Resources.getIdentifier returns 0 when no such
     * resource exists, which becomes null here.
     */
    public final String getString(String name) {
        int identifier = ((Resources) this.first).getIdentifier(name, "string", (String) this.second);
        if (identifier == 0) {
            return null;
        }
        return ((Resources) this.first).getString(identifier);
    }

    /**
     * Handles a failed trigger-URI registration for the URI in first. The error is given a type,
     * defaulting to back-off. With TRIGGER_ERROR_CLASSIFICATION enabled, retryInForeground is
     * first cleared. An IllegalStateException, a message containing "garbage collected" or a class
     * named ServiceUnavailableException then counts as retriable, and a "Background" message also
     * asks for a retry once the foreground tracker finishes. A SecurityException whose message
     * does not end with READ_DEVICE_CONFIG drops the URI. A null message keeps the default.
     */
    public final void onFailure(Throwable error) {
        TriggerRegistrar registrar = (TriggerRegistrar) this.second;
        registrar.checkOnWorker();
        registrar.registering = false;
        MeasurementService service = (MeasurementService) registrar.service;
        // 1 = retriable, 2 = retry with back-off, 3 = drop the URI
        int errorType = 2;
        if (service.config.isEnabled(null, Flags.TRIGGER_ERROR_CLASSIFICATION)) {
            String message = error.getMessage();
            registrar.retryInForeground = false;
            if (message != null) {
                if ((error instanceof IllegalStateException) || message.contains("garbage collected")
                        || error.getClass().getSimpleName().equals("ServiceUnavailableException")) {
                    if (message.contains("Background")) {
                        registrar.retryInForeground = true;
                    }
                    errorType = 1;
                } else if ((error instanceof SecurityException) && !message.endsWith("READ_DEVICE_CONFIG")) {
                    errorType = 3;
                }
            }
        }
        // Retriable path: the URI is re-queued and the back-off delay is reset to 1 second, but no
        // retry is scheduled from here.
        int errorIndex = errorType - 1;
        Logger logger = service.logger;
        if (errorIndex == 0) {
            MeasurementService.checkLogger(logger);
            LogArg appId = Logger.arg(service.getIdentity().getAppId());
            LogArg cause = Logger.arg(error.toString());
            logger.warning.log(appId, cause, "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable");
            registrar.retryDelay = 1;
            registrar.getPending().add((TriggerUri) this.first);
            return;
        }
        // Back-off path: the URI is re-queued, then a retry is scheduled after retryDelay seconds
        // and the delay doubles. For example, with a limit of 8 the delays go 1, 2, 4, 8. The next
        // failure finds 16 > 8, resets the delay to 1 and schedules nothing.
        if (errorIndex == 1) {
            registrar.getPending().add((TriggerUri) this.first);
            if (registrar.retryDelay > ((Integer) Flags.MAX_TRIGGER_RETRY_DELAY.get(null)).intValue()) {
                registrar.retryDelay = 1;
                MeasurementService.checkLogger(logger);
                LogArg appId = Logger.arg(service.getIdentity().getAppId());
                LogArg cause = Logger.arg(error.toString());
                logger.warning.log(appId, cause, "registerTriggerAsync failed. May try later. App ID, throwable");
                return;
            }
            MeasurementService.checkLogger(logger);
            LogArg appId = Logger.arg(service.getIdentity().getAppId());
            LogArg delay = Logger.arg(String.valueOf(registrar.retryDelay));
            LogArg cause = Logger.arg(error.toString());
            logger.warning.log("registerTriggerAsync failed. App ID, delay in seconds, throwable", appId, delay, cause);
            int delaySeconds = registrar.retryDelay;
            if (registrar.retryTask == null) {
                // One RetryTask is created on first need and reused for every later back-off.
                registrar.retryTask = new RetryTask(registrar, service, 1);
            }
            registrar.retryTask.schedule(delaySeconds * 1000L);
            registrar.retryDelay += registrar.retryDelay;
            return;
        }
        // Drop path: complete() is called on this instance, which for the kind-26 role built with
        // a registrar and URI records the URI's timestamp under its source in preferences. The
        // delay is then reset and registration moves on to the next pending URI.
        MeasurementService.checkLogger(logger);
        LogArg appId = Logger.arg(service.getIdentity().getAppId());
        logger.error.log(appId, error, "registerTriggerAsync failed. Dropping URI. App ID, Throwable");
        complete();
        registrar.retryDelay = 1;
        registrar.registerNext();
    }

    /**
     * Status 0 means success and posts the typeface to the callback; any other status posts a
     * failure runnable carrying that status. Both run through the Handler in second, so the
     * callback runs on that handler's thread rather than the caller's.
     */
    public final void deliverResult(TypefaceResult result) {
        int status = result.status;
        if (status == 0) {
            FontCallback callback = (FontCallback) this.first;
            ((Handler) this.second).post(new FontRunnable(this, callback, result.typeface, 0));
        } else {
            FontCallback callback = (FontCallback) this.first;
            ((Handler) this.second).post(new FailureRunnable(this, callback, status));
        }
    }

    /**
     * Passes the dialog in first to the listener held as the target of the dialog host in second.
     */
    public final void notifyTarget() {
        ((DialogListener) ((DialogHost) this.second).target).onDialogCreated((AlertDialog) this.first);
    }

    /**
     * Finds a backend factory by name. On first use it reads the meta-data of the
     * TransportBackendDiscovery service and builds a map from backend name to class name, stored
     * in second. Every failure to read the metadata caches an empty map, so later calls do not
     * retry. For example, key "backend:pkg.Factory" with value "a, b" maps both "a" and "b" to
     * "pkg.Factory". Reflection is retried on every call, since failures return null without
     * caching.
     */
    public final CctBackendFactory getFactory(String name) {
        if (((Map) this.second) == null) {
            Context context = (Context) this.first;
            Bundle bundle;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                    bundle = null;
                } else {
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context,
                            TransportBackendDiscovery.class), PackageManager.GET_META_DATA);
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData;
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                        bundle = null;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("BackendRegistry", "Application info not found.");
                bundle = null;
            }
            Map backends;
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                backends = Collections.emptyMap();
            } else {
                HashMap map = new HashMap<>();
                for (String metaKey : bundle.keySet()) {
                    Object metaValue = bundle.get(metaKey);
                    if ((metaValue instanceof String) && metaKey.startsWith("backend:")) {
                        // The -1 limit keeps empty pieces from trailing commas; they are trimmed
                        // and skipped just below.
                        String[] backendNames = ((String) metaValue).split(",", -1);
                        for (String backendName : backendNames) {
                            String trimmed = backendName.trim();
                            if (!trimmed.isEmpty()) {
                                // substring(8) removes the eight-character "backend:" prefix. If
                                // two keys list the same backend name, whichever the Bundle
                                // iteration reaches last replaces the earlier entry.
                                map.put(trimmed, metaKey.substring(8));
                            }
                        }
                    }
                }
                backends = map;
            }
            this.second = backends;
        }
        String className = (String) ((Map) this.second).get(name);
        if (className == null) {
            return null;
        }
        try {
            // The class must extend CctBackendFactory and have a no-argument constructor; every
            // reflective failure is logged and turned into null.
            return (CctBackendFactory) Class.forName(className).asSubclass(CctBackendFactory.class).getDeclaredConstructor()
                    .newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", String.format("Class %s is not found.", className), e);
            return null;
        } catch (IllegalAccessException | InstantiationException | ClassCastException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", className), e);
            return null;
        } catch (NoSuchMethodException | InvocationTargetException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s", className), e);
            return null;
        }
    }

    /**
     * Role 19: the given object's class name heads the toString output, and first starts as an
     * empty list that add() fills.
     */
    public ConfigHelper(Object instance) {
        this.kind = 19;
        ArgumentChecks.checkNotNull(instance);
        this.second = instance;
        this.first = new ArrayList<>();
    }

    /**
     * Keys are each command's numeric id as a decimal string, so evaluate finds a family only when
     * the call name is that id text. A later put for the same id replaces the earlier family.
     */
    public final void registerCommands(CommandFamily evaluator) {
        for (Command command : (ArrayList<Command>) evaluator.commands) {
            String commandKey = Integer.toString(command.id);
            ((Map) this.first).put(commandKey, evaluator);
        }
    }

    /**
     * Returns the availability result for the client's minimum version, caching it per version,
     * where -1 marks an absent entry. If a higher cached version already succeeded with 0, this
     * version is assumed to succeed too, without asking. For example, with {12: 0} cached, asking
     * for 10 stores and returns 0, while asking for 14 queries the availability object. Cached
     * results, non-zero ones included, are never invalidated here.
     */
    public final int getAvailability(Context context, ApiClient client) {
        ArgumentChecks.checkNotNull(context);
        ArgumentChecks.checkNotNull(client);
        int minVersion = client.getMinVersion();
        SparseIntArray cache = (SparseIntArray) this.first;
        int result = cache.get(minVersion, -1);
        if (result != -1) {
            return result;
        }
        result = 0;
        int i = 0;
        // a cached success for a newer minimum version also covers this one
        while (true) {
            if (i >= cache.size()) {
                result = -1;
                break;
            }
            int cachedVersion = cache.keyAt(i);
            if (cachedVersion > minVersion && cache.get(cachedVersion) == 0) {
                break;
            }
            i++;
        }
        if (result == -1) {
            result = ((ApiAvailabilityBase) this.second).getAvailability(context, minVersion);
        }
        cache.put(minVersion, result);
        return result;
    }

    /**
     * Kind 26 records a finished trigger URI; every other kind runs the foreground-tracker
     * shutdown path.
     */
    public final void complete() {
        switch (this.kind) {
            case 26: {
                MeasurementService service = (MeasurementService) ((TriggerRegistrar) this.second).service;
                Preferences prefs = service.prefs;
                MeasurementService.checkPrefs(prefs);
                // The URI's timestamp replaces any earlier one for the same source, and the whole
                // map is then written back to preferences.
                SparseArray timestamps = prefs.getUriTimestamps();
                TriggerUri uri = (TriggerUri) this.first;
                timestamps.put(uri.source, uri.timestamp);
                prefs = service.prefs;
                MeasurementService.checkPrefs(prefs);
                // The map is saved as two parallel arrays sharing an index, for example sources
                // [3, 7] with times [t3, t7], in SparseArray key order.
                int[] sources = new int[timestamps.size()];
                long[] times = new long[timestamps.size()];
                for (int i = 0; i < timestamps.size(); i++) {
                    sources[i] = timestamps.keyAt(i);
                    times[i] = (Long) timestamps.valueAt(i);
                }
                Bundle bundle = new Bundle();
                bundle.putIntArray("uriSources", sources);
                bundle.putLongArray("uriTimestamps", times);
                prefs.uriTimestamps.set(bundle);
                return;
            }
            default: {
                // The ForegroundTracker constructor does not set first, so the pending-task
                // removal only happens if a task was stored in first afterwards. The tracker is
                // then marked inactive and the foreground flag is cleared in preferences. If
                // onFailure flagged a retry, registration restarts now.
                ForegroundTracker tracker = (ForegroundTracker) this.second;
                tracker.checkOnWorker();
                ForegroundTask task = (ForegroundTask) this.first;
                if (task != null) {
                    tracker.handler.removeCallbacks(task);
                }
                MeasurementService service = (MeasurementService) tracker.service;
                Preferences prefs = service.prefs;
                MeasurementService.checkPrefs(prefs);
                prefs.inForeground.set(false);
                tracker.checkOnWorker();
                tracker.active = false;
                Flag flag = Flags.TRIGGER_ERROR_CLASSIFICATION;
                if (service.config.isEnabled(null, flag)) {
                    TriggerRegistrar registrar = service.triggers;
                    MeasurementService.checkTriggers(registrar);
                    if (registrar.retryInForeground) {
                        Logger logger = service.logger;
                        MeasurementService.checkLogger(logger);
                        logger.debug.log("Retrying trigger URI registration in foreground");
                        MeasurementService.checkTriggers(registrar);
                        registrar.registerNext();
                    }
                }
                return;
            }
        }
    }

    /**
     * Role 18: pairs the dialog with its host for notifyTarget.
     */
    public ConfigHelper(DialogHost host, AlertDialog alertDialog) {
        this.kind = 18;
        this.second = host;
        this.first = alertDialog;
    }

    /**
     * For kind 20, first holds Resources and second the package name of a known resource, which
     * getString uses to resolve names. Every other kind keeps the context in first and leaves
     * second null, which getFactory treats as "backend map not yet built".
     */
    public ConfigHelper(Context context, int kind) {
        this.kind = kind;
        if (kind != 20) {
            this.second = null;
            this.first = context;
        } else {
            ArgumentChecks.checkNotNull(context);
            Resources resources = context.getResources();
            this.first = resources;
            this.second = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        }
    }

    /**
     * Role 5: keeps the fragment manager and an empty copy-on-write list, which allows iteration
     * while the list is being changed.
     */
    public ConfigHelper(FragmentManager fragmentManager) {
        this.kind = 5;
        NullChecks.checkParameter(fragmentManager, "fragmentManager");
        this.first = fragmentManager;
        this.second = new CopyOnWriteArrayList<>();
    }

    /**
     * Role 21: an empty per-version availability cache plus the shared availability instance that
     * getAvailability queries on a cache miss.
     */
    public ConfigHelper(ApiOptions options) {
        ApiAvailability availability = ApiAvailability.INSTANCE;
        this.kind = 21;
        this.first = new SparseIntArray();
        this.second = availability;
    }

    /**
     * Role 28: stores the listener in first and the service in second, with a null service
     * rejected immediately.
     */
    public ConfigHelper(AppMeasurementDynamiteService appMeasurementDynamiteService, MeasurementListener listener) {
        this.kind = 28;
        Objects.requireNonNull(appMeasurementDynamiteService);
        this.second = appMeasurementDynamiteService;
        this.first = listener;
    }

    public ConfigHelper(TextView textView) {
        this.kind = 0;
        Objects.requireNonNull(textView);
        this.first = textView;
    }

    /**
     * Role 29: the key manager must have a factory for the requested primitive class, with Void as
     * the only exception. Void is accepted here but refused later by createPrimitive.
     */
    public ConfigHelper(InternalKeyManager keyManager, Class primitiveClass) {
        this.kind = 29;
        if (!((Map) keyManager.factories).keySet().contains(primitiveClass) && !Void.class.equals(primitiveClass)) {
            throw new IllegalArgumentException(String.format("Given internalKeyMananger %s does not support primitive class %s",
                    keyManager.toString(), primitiveClass.getName()));
        }
        this.first = keyManager;
        this.second = primitiveClass;
    }

    /**
     * Role 26 as used by onFailure and complete(): first is the URI being registered and second
     * the registrar that owns the retry state.
     */
    public ConfigHelper(TriggerRegistrar registrar, TriggerUri uri) {
        this.kind = 26;
        this.first = uri;
        Objects.requireNonNull(registrar);
        this.second = registrar;
    }

    /**
     * Role 27: only the tracker is set; complete() takes its default branch for this kind.
     */
    public ConfigHelper(ForegroundTracker tracker) {
        this.kind = 27;
        Objects.requireNonNull(tracker);
        this.second = tracker;
    }
}
