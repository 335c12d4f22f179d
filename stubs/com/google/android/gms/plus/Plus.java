package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.internal.model.people.PersonEntity;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for the Google+ entry points that GoogleLoginActivity uses: the API, its two scopes, the
 * people API (the signed-in person) and the account API. The person is read from the account that
 * the stand-in client signed in: its user data "name" and "id" in AccountManager.
 */
public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");
    public static final People PeopleApi = new People();
    public static final Accounts AccountApi = new Accounts();

    private Plus() {
    }

    /** The people API. */
    public static final class People {
        /** Loads the visible people; completes at once. */
        public PendingResult loadVisible(GoogleApiClient client) {
            return new PendingResult();
        }

        /** The signed-in person, or null when no one is signed in. */
        public Person getCurrentPerson(GoogleApiClient client) {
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
        public void clearDefaultAccount(GoogleApiClient client) {
            client.disconnect();
        }

        /** Revokes access and disconnects. */
        public PendingResult revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
            return new PendingResult();
        }

        /** The signed-in account's name, its e-mail. */
        public String getAccountName(GoogleApiClient client) {
            return client.account() == null ? null : client.account().name;
        }
    }
}
