package app.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;
import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import t0.d.d.p.w;

public final class AnonymousSignIn {
    /**
     * The Firestore instance is fetched once, when the object is constructed.
     */
    @NotNull
    public final FirebaseFirestore firestore;

    public AnonymousSignIn() {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        this.firestore = firestore;
    }

    /**
     * The callback gets exactly one Boolean. It is TRUE at once when auth.f is non-null. Otherwise
     * it gets the sign-in task's success or failure through SignInCallback.
     */
    public final void ensureSignedIn(Function1 callback) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.f;
        if (firebaseUser == null) {
            // Anonymous sign-in, same steps as FirebaseAuth.signInAnonymously()
            Task add;
           if (firebaseUser == null || !firebaseUser.V()) {
                add = auth.e.zzj(auth.a_3, new w(auth), auth.i);
            } else {
                zzx zzxVar = (zzx) firebaseUser;
                zzxVar.o = false;
                add = Tasks.forResult(new zzr(zzxVar));
           }
           // The result arrives asynchronously, after ensureSignedIn has returned.
           add.addOnCompleteListener(new SignInCallback(callback));
        } else {
            Boolean valueOf = Boolean.TRUE;
            callback.invoke(valueOf);
        }
    }
}
