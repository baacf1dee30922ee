/*
 * Turns annotated handler methods into SinkTickets registered on each signal's SignalKind, and
 * runs queued tasks on whichever thread calls drainAsync. register scans the subscriber's class
 * once per class, resolves each handler's kind from its parameter class's public static TYPE
 * field, binds a listener per handler, then registers all entries or none and records them in
 * subscriptions. unregister removes that record and detaches every entry. Both hold this
 * instance's monitor; postAsync and drainAsync rely only on the queue's own locking.
 */
package com.renvivio.client.scan.signal;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class SignalHub {
    public static final SignalHub INSTANCE = new SignalHub();

    /** 统一订阅表：使用 IdentityHashMap 避免依赖 equals/hashCode */
    private final Map<Object, List<RegistrationEntry<?>>> subscriptions = new IdentityHashMap<>();

    /** 异步任务有界队列；队列满时 {@link #postAsync} 返回 false */
    private final ArrayBlockingQueue<Runnable> asyncQueue = new ArrayBlockingQueue<>(4096);

    /** 失败的异步任务总数（供调试 / 诊断） */
    private volatile long failedTasks = 0L;

    /**
     * The exact (Object)SinkEntry type that invokeExact in buildEntries demands; scan adapts each
     * instance factory to it with asType, since any other type would make invokeExact throw.
     */
    private static final MethodType FACTORY_TYPE = MethodType.methodType(SinkEntry.class, Object.class);

    /**
     * Scan results per class, computed on first lookup and reused; if scan throws, nothing is
     * cached and the next register of that class scans again.
     */
    private static final ClassValue<List<HandlerSpec>> HANDLER_SPECS = new ClassValue<>() {
        @Override
        protected List<HandlerSpec> computeValue(Class<?> type) {
            return scan(type);
        }
    };

    /**
     * getField also finds a public TYPE inherited from a superclass, so a signal subclass without
     * its own TYPE resolves to its parent's kind.
     */
    private static final ClassValue<SignalKind<?>> TYPE_CACHE = new ClassValue<>() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected SignalKind<?> computeValue(Class<?> eventType) {
            try {
                Field field = eventType.getField("TYPE");
                if (!SignalKind.class.isAssignableFrom(field.getType())) {
                    throw new IllegalArgumentException(eventType.getName() + ".TYPE must be an SignalKind instance.");
                }
                return (SignalKind<?>) field.get(null);
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException("Signal class " + eventType.getName()
                        + " must declare 'public static final SignalKind<...> TYPE'.", e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot access " + eventType.getName() + ".TYPE", e);
            }
        }
    };

    // =========================================
    // 有界异步队列
    // =========================================

    /**
     * 投递一个异步任务。
     * @return 若队列已满导致拒绝则 false（调用方可记录或丢弃）
     */
    public boolean postAsync(Runnable task) {
        // A null task throws immediately; a full queue returns false and the task is dropped.
        return asyncQueue.offer(Objects.requireNonNull(task));
    }

    /** 使用默认预算消化异步任务 */
    public int drainAsync() {
        // Defaults: at most 512 tasks or 2,000,000 ns (2 ms).
        return drainAsync(512, 2000000L);
    }

    /**
     * 批量消化异步任务，控制在帧时间预算内。
     *
     * <p>单个任务抛出异常不影响其它任务，失败任务计数 {@link #failedTasks}
     * 用于事后诊断；为避免日志洪泛，仅前 4 次或每 256 次失败打印 stack trace。
     *
     * @param maxTasks  本帧最多消化多少任务
     * @param maxNanos  本帧时间预算（纳秒）
     * @return 本次实际消化的任务数
     */
    public int drainAsync(int maxTasks, long maxNanos) {
        // 前置：两个上限都必须为正
        if (maxTasks <= 0 || maxNanos <= 0L) {
            throw new IllegalArgumentException("Drain limits must be positive");
        }
        long start = System.nanoTime();
        int drained = 0;
        // Time is checked only between tasks, so a non-empty queue always runs at least one task,
        // and a single slow task can overrun the budget: with 2 ms and a 5 ms task, that task
        // finishes and the loop stops.
        while (drained < maxTasks && (System.nanoTime() - start) < maxNanos) {
            Runnable task = asyncQueue.poll();
            if (task == null) {
                break;
            }
            // Counted before running, so failed tasks count toward maxTasks and the return value.
            drained++;
            try {
                task.run();
            } catch (RuntimeException t) {
                failedTasks += 1;
                // Prints failures 1 to 4, then only 256, 512, 768 and so on; failures 5 to 255 are
                // counted silently.
                if (failedTasks <= 4 || failedTasks % 256 == 0) {
                    System.err.println("[21KIDEventBus] Async task failed (#" + failedTasks + ")");
                    t.printStackTrace();
                }
            }
        }
        return drained;
    }

    /**
     * 解绑订阅句柄。
     * @param handle 订阅句柄（必须非 null）
     */
    public <E extends Signal> void off(SinkTicket<E> handle) {
        // Detaches one ticket without touching subscriptions, so a subscriber registered through
        // register keeps its record.
        handle.unregister();
    }

    // =========================================
    // @OnSignal 注册
    // =========================================

    public int register(Object subscriber) {
        // Keyed by the runtime class; a null subscriber throws here.
        List<HandlerSpec> specs = HANDLER_SPECS.get(subscriber.getClass());
        // Returns without locking or recording anything, so a class with no handlers can be passed
        // any number of times and unregister finds nothing for it.
        if (specs.isEmpty()) return 0;
        synchronized (this) {
            return register(subscriber, specs);
        }
    }

    /**
     * 批量注册主体；任一条目注册失败则解绑全部条目后重新抛出，保持"全成功或全失败"语义。
     */
    private int register(Object subscriber, List<HandlerSpec> specs) {
        // Checked before any entry is built, so a duplicate call leaves the existing registration
        // intact.
        if (subscriptions.containsKey(subscriber)) {
            throw new IllegalStateException("Subscriber already registered: " + subscriber.getClass().getName());
        }
        // A failure to bind a listener throws from here, before any entry has been registered.
        List<RegistrationEntry<?>> entries = buildEntries(subscriber, specs);
        try {
            for (RegistrationEntry<?> entry : entries) {
                entry.register();
            }
        } catch (Error | RuntimeException e) { // 仅回滚 Error / RuntimeException
            // 任一条失败则解绑全部条目，维持注册表一致性（防止 subscriptions 脏化）。
            // unregister 可能复抛；主异常作 primary，副异常经 addSuppressed 保留轨迹
            RuntimeException primary = e instanceof RuntimeException re ? re : null;
            Error primaryError = e instanceof Error err ? err : null;
            // Unregisters every entry, including ones never reached; this works because
            // SinkArray's remove returns the array unchanged when the ticket is absent.
            for (RegistrationEntry<?> entry : entries) {
                try {
                    entry.unregister();
                } catch (Error | RuntimeException secondary) {
                    // Guards against adding the exception to itself, which addSuppressed rejects
                    // with IllegalArgumentException.
                    if (e != secondary) {
                        e.addSuppressed(secondary);
                    }
                }
            }
            if (primaryError != null) {
                throw primaryError;
            }
            throw primary;
        }
        // Recorded only after every entry registered, so subscriptions never holds a partial set.
        subscriptions.put(subscriber, entries);
        return entries.size();
    }

    /**
     * An unknown subscriber is a no-op; removal comes first so a second call also does nothing.
     */
    public synchronized void unregister(Object subscriber) {
        List<RegistrationEntry<?>> entries = subscriptions.remove(subscriber);
        if (entries != null) entries.forEach(RegistrationEntry::unregister);
    }

    /**
     * Static handlers reuse the listener cached in their spec; instance handlers are bound to this
     * subscriber through the factory handle.
     */
    private static List<RegistrationEntry<?>> buildEntries(Object subscriber, List<HandlerSpec> specs) {
        List<RegistrationEntry<?>> entries = new ArrayList<>(specs.size());
        for (HandlerSpec spec : specs) {
            var sink = spec.staticListener();
            if (sink == null) {
                try {
                    // The cast makes the call site's type (Object)SinkEntry, matching FACTORY_TYPE
                    // exactly as invokeExact requires.
                    sink = castListener((SinkEntry<?>) spec.listenerFactory().invokeExact(subscriber));
                } catch (Throwable e) {
                    throw new RuntimeException("Failed to bind listener for " + subscriber.getClass().getName(), e);
                }
            }
            final var listener = sink;
            // The method reference creates a distinct callback for each entry, and SinkArray
            // matches removals on both that callback and the ticket.
            var handle = new SinkTicket<>(spec.type(), spec.stage(), spec.priority(), subscriber, listener::invoke);
            entries.add(new RegistrationEntry<>(spec.type(), handle));
        }
        return entries;
    }

    /** 集中化的未检查转型：listener 的 E 由 handler 方法的参数类型保证 */
    @SuppressWarnings("unchecked")
    private static SinkEntry<Signal> castListener(SinkEntry<?> untypedSink) {
        return (SinkEntry<Signal>) untypedSink;
    }

    // =========================================
    // 扫描
    // =========================================

    /**
     * 扫描 {@code subscriberType} 的公开方法中标注了 {@link OnSignal} 或
     * {@link SignalSink} 的处理器。
     *
     * <p>继承链上任一声明的处理器方法不是 {@code public} 时抛
     * {@link IllegalArgumentException}；处理器须返回 void 且只接受一个 {@link Signal} 参数。
     */
    static List<HandlerSpec> scan(Class<?> subscriberType) {
        // The first pass covers every declared method up the superclass chain; the second uses
        // getMethods, which yields public methods only, interfaces included.
        List<HandlerSpec> specs = new ArrayList<>();
        // 公开性校验：遍历继承链上所有声明方法
        for (Class<?> cls = subscriberType; cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                // A non-public annotated method anywhere in the superclass chain makes the scan of
                // every subclass fail, even when that method is private.
                if (isHandler(method) && !Modifier.isPublic(method.getModifiers())) {
                    throw new IllegalArgumentException(
                            "Signal handler must be public: " + method);
                }
            }
        }
        for (Method m : subscriberType.getMethods()) {
            Phase stage = Phase.PRE;
            SignalRank prio = SignalRank.NORMAL;
            boolean isHandler = false;

            // OnSignal is read first; a method carrying both annotations uses OnSignal's stage and
            // priority.
            OnSignal ann = m.getAnnotation(OnSignal.class);
            if (ann != null) {
                stage = ann.stage();
                prio = ann.priority();
                isHandler = true;
            } else {
                SignalSink legacy = m.getAnnotation(SignalSink.class);
                if (legacy != null) {
                    stage = Phase.PRE;
                    // Legacy handlers are always PRE; their int is bucketed, e.g. 30 becomes HIGH.
                    prio = SignalRank.fromInt(legacy.priority());
                    isHandler = true;
                }
            }
            if (!isHandler) continue;

            Class<?>[] params = m.getParameterTypes();
            // A method with two parameters, a non-Signal parameter or a non-void return fails the
            // whole scan.
            if (params.length != 1 || !Signal.class.isAssignableFrom(params[0]) || m.getReturnType() != void.class) {
                throw new IllegalArgumentException(
                        "Signal handler must return void and accept one Signal: " + m);
            }
            @SuppressWarnings("unchecked")
            SignalKind<Signal> type = resolveTypeFor((Class<Signal>) params[0]);
            // Exactly one of the two handle fields is set: staticListener for static methods,
            // listenerFactory otherwise; buildEntries chooses by whether staticListener is null.
            if (java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                specs.add(new HandlerSpec(type, stage, prio, null, SinkFactory.createStatic(m)));
            } else {
                specs.add(new HandlerSpec(type, stage, prio, SinkFactory.createFactory(m).asType(FACTORY_TYPE), null));
            }
        }
        // Immutable result, and the shared empty list when no handlers were found.
        return specs.isEmpty() ? List.of() : List.copyOf(specs);
    }

    private static boolean isHandler(Method m) {
        return m.isAnnotationPresent(OnSignal.class) || m.isAnnotationPresent(SignalSink.class);
    }

    /**
     * 读取事件类型的 {@code TYPE} 字段并经 ClassValue 缓存，避免重复反射。
     *
     * <p>调用方须保证 {@code eventType} 与 {@code E} 对应，本方法内的转型不做检查。
     */
    @SuppressWarnings("unchecked")
    static <E extends Signal> SignalKind<E> resolveTypeFor(Class<E> eventType) {
        // The cast is unchecked; a TYPE field declared for another signal type passes through
        // unnoticed.
        return (SignalKind<E>) TYPE_CACHE.get(eventType);
    }

    /**
     * 静态方法走 {@code staticListener}；实例方法走 {@code Object→SinkEntry} 签名的
     * {@code listenerFactory}，以主体 {@code invokeExact} 得到 {@code SinkEntry}。
     */
    @Environment(EnvType.CLIENT)
    record HandlerSpec(SignalKind<Signal> type, Phase stage, SignalRank priority,
                       MethodHandle listenerFactory, SinkEntry<Signal> staticListener) {}

    /**
     * Keeps the kind next to its ticket so unregister reaches the same SinkArray that register
     * used.
     */
    @Environment(EnvType.CLIENT)
    record RegistrationEntry<E extends Signal>(SignalKind<E> type, SinkTicket<E> handle) {
        /**
         * 执行注册：将当前 entry 的 handle 挂到对应 SignalKind。
         *
         * <p>仅在持有 {@link SignalHub} 实例监视器时调用，以免绕开
         * {@link SignalHub#subscriptions} 簿记与异常回滚。
         */
        void register() {
            type.register(handle);
        }

        /**
         * {@link #register()} 的镜像侧；同样要求监视器约束。
         */
        void unregister() {
            type.unregister(handle);
        }
    }
}
