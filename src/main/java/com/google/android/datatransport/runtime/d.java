/*
 * Builds a fixed set of javax.inject.a providers once, from a Context, and serves two results from
 * them. The constructor wires the providers in order, feeding providers created earlier into the
 * factories of later ones. b() reads from the last provider, l_2, and c() reads from f_3.
 * Instances come only from the nested builder, which needs a Context before build.
 */
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.persistence.ac;
import com.google.android.datatransport.runtime.scheduling.persistence.ai;

import java.util.concurrent.Executor;

final class d extends r {
    private javax.inject.a<Executor> a_4;
    private javax.inject.a<Context> b;
    private javax.inject.a c_3;
    private javax.inject.a d_4;
    private javax.inject.a e_3;
    private javax.inject.a<com.google.android.datatransport.runtime.scheduling.persistence.j> f_3;
    private javax.inject.a<com.google.android.datatransport.runtime.scheduling.jobscheduling.g> g_3;
    private javax.inject.a<com.google.android.datatransport.runtime.scheduling.jobscheduling.s> h_2;
    private javax.inject.a<com.google.android.datatransport.runtime.scheduling.a> i_2;
    private javax.inject.a<com.google.android.datatransport.runtime.scheduling.jobscheduling.h> j_2;
    private javax.inject.a<com.google.android.datatransport.runtime.scheduling.jobscheduling.o> k;
    private javax.inject.a<q> l_2;

    /**
     * The constructor is private, so the builder's a() is the only way to create an instance.
     */
    private d(Context context) {
        a(context);
    }

    public static r.a a() {
        return new d.a();
    }

    /**
     * Order matters here. Each field must be assigned before a later factory receives it, for
     * example b before c_3 and f_3 before h_2. Reordering would pass null fields into those
     * factories.
     */
    @SuppressWarnings("unchecked")
    private void a(Context context) {
        this.a_4 = com.google.android.datatransport.runtime.dagger.internal.a.a(j.b());
        this.b = com.google.android.datatransport.runtime.dagger.internal.c.a(context);
        this.c_3 = com.google.android.datatransport.runtime.backends.j.a(this.b, com.google.android.datatransport.runtime.time.c.b(), com.google.android.datatransport.runtime.time.d.b());
        this.d_4 = com.google.android.datatransport.runtime.dagger.internal.a.a(com.google.android.datatransport.runtime.backends.l.a(this.b, this.c_3));
        this.e_3 = ai.a(this.b, com.google.android.datatransport.runtime.scheduling.persistence.f.b(), com.google.android.datatransport.runtime.scheduling.persistence.g.b());
        this.f_3 = com.google.android.datatransport.runtime.dagger.internal.a.a(ac.a(com.google.android.datatransport.runtime.time.c.b(), com.google.android.datatransport.runtime.time.d.b(), com.google.android.datatransport.runtime.scheduling.persistence.h.b(), this.e_3));
        this.g_3 = com.google.android.datatransport.runtime.scheduling.g.a(com.google.android.datatransport.runtime.time.c.b());
        this.h_2 = com.google.android.datatransport.runtime.scheduling.i.a(this.b, (javax.inject.a) this.f_3, this.g_3, com.google.android.datatransport.runtime.time.d.b());
        // f_3 is passed in two argument positions and cast to the raw provider type. The same cast
        // appears in the calls that follow.
        this.i_2 = com.google.android.datatransport.runtime.scheduling.d.a(this.a_4, this.d_4, this.h_2, (javax.inject.a) this.f_3, (javax.inject.a) this.f_3);
        this.j_2 = com.google.android.datatransport.runtime.scheduling.jobscheduling.n.a(this.b, this.d_4, (javax.inject.a) this.f_3, this.h_2, this.a_4, (javax.inject.a) this.f_3, com.google.android.datatransport.runtime.time.c.b());
        this.k = com.google.android.datatransport.runtime.scheduling.jobscheduling.r.a(this.a_4, (javax.inject.a) this.f_3, this.h_2, (javax.inject.a) this.f_3);
        this.l_2 = com.google.android.datatransport.runtime.dagger.internal.a.a(s.a(com.google.android.datatransport.runtime.time.c.b(), com.google.android.datatransport.runtime.time.d.b(), (javax.inject.a) this.i_2, this.j_2, this.k));
    }

    @Override
    q b() {
        // Returns whatever l_2's d() yields. l_2 is the provider built last, from i_2, j_2 and k.
        return this.l_2.d();
    }

    @Override
    com.google.android.datatransport.runtime.scheduling.persistence.c c() {
        return this.f_3.d();
    }

    /**
     * Stores the Context given to a(Context) and creates d from it in a(). Before constructing,
     * a() passes the stored value and Context.class to dagger.internal.e.a.
     */
    private static final class a implements r.a {
        private Context a;

        public d.a a(Context context) {
            this.a = com.google.android.datatransport.runtime.dagger.internal.e.a(context);
            return this;
        }

        @Override
        public r a() {
            com.google.android.datatransport.runtime.dagger.internal.e.a(this.a, Context.class);
            return new d(this.a);
        }

        @Override
        public r.a b(Context context) {
            // Delegates to a(Context), so both setters return the same builder and can be chained.
            return a(context);
        }
    }
}
