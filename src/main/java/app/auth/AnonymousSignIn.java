package app.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class AnonymousSignIn {
    /**
     * The Firestore instance is fetched once, when the object is constructed.
     */
    @NotNull
    public final FirebaseFirestore firestore;

    public AnonymousSignIn() {
        this.firestore = FirebaseFirestore.getInstance();
    }

    /**
     * The callback gets exactly one Boolean. It is TRUE at once when a user is already signed in. Otherwise
     * it gets the sign-in task's success or failure through SignInCallback.
     */
    public final void ensureSignedIn(Function1 callback) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser == null) {
            // Anonymous sign-in
            Task signIn = auth.signInAnonymously();
           // The result arrives asynchronously, after ensureSignedIn has returned.
           signIn.addOnCompleteListener(new SignInCallback(callback));
        } else {
            callback.invoke(Boolean.TRUE);
        }
    }
}
