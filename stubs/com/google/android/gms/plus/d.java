package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.c;
import com.google.android.gms.plus.internal.model.people.PersonEntity;

/**
 * Stand-in for the Google+ entry points that GoogleLoginActivity uses: the API, its two scopes, the
 * people API (the signed-in person) and the account API. The person is read from the account that
 * the stand-in client signed in: its user data "name" and "id" in AccountManager.
 */
public final class d {
    public static final Api c = new Api("Plus.API");
    public static final Scope d_3 = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope e = new Scope("https://www.googleapis.com/auth/plus.me");
    public static final People g = new People();
    public static final Accounts h = new Accounts();

    private d() {
    }

    /** The people API. */
    public static final class People {
        /** Loads the visible people; completes at once. */
        public PendingResult b(c client) {
            return new PendingResult();
        }

        /** The signed-in person, or null when no one is signed in. */
        public com.google.android.gms.plus.a.a.a_2 a(c client) {
            Account account = client.account();
            if (account == null) {
                return null;
            }
            AccountManager manager = AccountManager.get(client.context());
            return new PersonEntity(manager.getUserData(account, "name"),
                    manager.getUserData(account, "id"));
        }
    }

    /** The account API. */
    public static final class Accounts {
        /** Forgets the default account. */
        public void b(c client) {
            client.g();
        }

        /** Revokes access and disconnects. */
        public PendingResult a(c client) {
            client.g();
            return new PendingResult();
        }

        /** The signed-in account's name, its e-mail. */
        public String c(c client) {
            return client.account() == null ? null : client.account().name;
        }
    }
}
