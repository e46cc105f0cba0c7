/*
 * Stores and queries launcher data in the default Realm: launcher items (RealmItem), app records
 * (RealmAppInfo), notices (RealmNotice) and history entries (RealmEntry). A lazily created
 * instance holds one Realm opened in its constructor, and every method uses it. A Realm instance
 * may only be used on the thread that opened it, so calls must come from the thread that first
 * called getInstance. Writes go through executeTransaction, which commits on success and cancels
 * on an exception. Queries return live RealmResults, which change as later writes commit.
 */
package com.gardanix.desktoplauncher.computerlauncher.storage;

import android.content.Context;

import com.gardanix.desktoplauncher.computerlauncher.my_model.AppItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FolderItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmEntry;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmNotice;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class ItemRepository {
    private static ItemRepository instance;
    /**
     * Shared by every method below; bound to the thread that built the repository.
     */
    private Realm realm;

    /**
     * The Context is not used. Realm must already be initialised with a default configuration,
     * otherwise getDefaultInstance throws.
     */
    public ItemRepository(Context context) {
        realm = Realm.getDefaultInstance();
    }

    /**
     * Later calls return the first instance whatever Context they pass.
     */
    public static ItemRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ItemRepository(context);
        }
        return instance;
    }

    /**
     * Returns live results for items whose position equals 3. The query is wrapped in a write
     * transaction that commits immediately.
     */
    public List<RealmItem> loadDesktopIconItems() {
        realm.beginTransaction();
        RealmResults<RealmItem> items = realm.where(RealmItem.class).equalTo("position", 3).findAll();
        realm.commitTransaction();
        return items;
    }

    public void removeItem(final AppItem appItem) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                // Deletes every RealmItem whose uuid equals the app's title. No match is a no-op.
                bgRealm.where(RealmItem.class)
                        .equalTo("uuid", appItem.getTitle())
                        .findAll()
                        .deleteAllFromRealm();
            }
        });
    }

    /**
     * Adds a new RealmItem built from the launcher item. If the model has a primary key and that
     * key is already stored, copyToRealm throws and the transaction is cancelled. updateItem is
     * the variant that overwrites instead.
     */
    public void saveItem(final LauncherItem item) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                RealmItem realmItem = new RealmItem(item);
                realm.copyToRealm(realmItem);
            }
        });
    }

    /**
     * Replaces by title: every stored RealmAppInfo with the same title is deleted, then the given
     * one is copied in. For example, saving title X twice leaves exactly one X.
     */
    public void saveRecord(final RealmAppInfo appInfo) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.where(RealmAppInfo.class).equalTo("title", appInfo.getTitle()).findAll().deleteAllFromRealm();
                realm.copyToRealm(appInfo);
            }
        });
    }

    /**
     * Appends the notice without removing earlier ones; removeConfigByPackage is the matching
     * delete.
     */
    public void saveConfig(final RealmNotice config) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                realm.copyToRealm(config);
            }
        });
    }

    /**
     * Appends a history entry; queryHistory later returns it only if its position is 5.
     */
    public void saveHistory(final RealmEntry realmEntry) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                realm.copyToRealm(realmEntry);
            }
        });
    }

    /**
     * Removes all notices whose summary matches. Nothing happens when none match.
     */
    public void removeConfigByPackage(final String packageName) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.where(RealmNotice.class)
                        .equalTo("summary", packageName)
                        .findAll()
                        .deleteAllFromRealm();
            }
        });
    }


    /**
     * Inserts a RealmItem for each element in a single transaction. If any insert throws, the
     * transaction is cancelled and none of the batch is kept.
     */
    public void insertItems(final ArrayList<LauncherItem> newItems) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                for (LauncherItem item : newItems) {
                    RealmItem realmItem = new RealmItem(item);
                    realm.insert(realmItem);
                }
            }
        });
    }

    /**
     * Skips null elements. insertOrUpdate overwrites a stored object with the same primary key and
     * adds the rest, all within one transaction.
     */
    public void updateItems(final List<LauncherItem> newItems) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                for (LauncherItem item : newItems) {
                    if (item != null) {
                        RealmItem realmItem = new RealmItem(item);
                        realm.insertOrUpdate(realmItem);
                    }
                }
            }
        });
    }

    /**
     * Looks the record up by its title field. Returns the first match, or null when none exists.
     */
    public RealmAppInfo getRecordById(String id) {
        realm.beginTransaction();
        RealmAppInfo appInfo = realm.where(RealmAppInfo.class)
                .equalTo("title", id)
                .findFirst();
        realm.commitTransaction();
        return appInfo;
    }

    /**
     * Only position 5 entries are returned, newest date first.
     */
    public List<RealmEntry> queryHistory() {
        realm.beginTransaction();
        RealmResults<RealmEntry> history = realm.where(RealmEntry.class)
                .equalTo("position", 5)
                .findAllSorted("createdAt", Sort.DESCENDING);
        realm.commitTransaction();
        return history;
    }

    /**
     * Writes the item, replacing the stored object with the same primary key or adding it if there
     * is none.
     */
    public void updateItem(final LauncherItem item) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                RealmItem realmItem = new RealmItem(item);
                realm.copyToRealmOrUpdate(realmItem);
            }
        });
    }

    /**
     * Same delete-by-title then copy as saveRecord, so one record per title remains.
     */
    public void updateRecord(final RealmAppInfo appInfo) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.where(RealmAppInfo.class).equalTo("title", appInfo.getTitle()).findAll().deleteAllFromRealm();
                realm.copyToRealm(appInfo);
            }
        });
    }


    /**
     * Matches the stored uuid field against the entry's uuid.
     */
    public void removeHistoryItem(final RealmEntry item) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.where(RealmEntry.class)
                        .equalTo("uuid", item.getUuid())
                        .findAll()
                        .deleteAllFromRealm();
            }
        });
    }

    /**
     * Inserts every record as given, without deleting older ones that share a title; saveRecord is
     * the replacing variant.
     */
    public void insertRecords(final List<RealmAppInfo> listRealmAppInfo) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                for (RealmAppInfo item : listRealmAppInfo) {
                    realm.insert(item);
                }
            }
        });
    }

    /**
     * Only notices whose level is 112 are returned.
     */
    public List<RealmNotice> queryConfigs() {
        realm.beginTransaction();
        RealmResults<RealmNotice> listNotice = realm.where(RealmNotice.class)
                .equalTo("level", 112)
                .findAll();
        realm.commitTransaction();
        return listNotice;
    }

    /**
     * Same match as removeItem, the item's title compared with the stored uuid, but it accepts any
     * LauncherItem.
     */
    public void removeItemByModel(final LauncherItem item) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.where(RealmItem.class)
                        .equalTo("uuid", item.getTitle())
                        .findAll().
                        deleteAllFromRealm();

            }
        });
    }

    /**
     * Deletes every RealmAppInfo whose label equals the given record's label.
     */
    public void removeRecordByPackage(final RealmAppInfo realmAppInfo) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.where(RealmAppInfo.class)
                        .equalTo("label", realmAppInfo.getLabel())
                        .findAll()
                        .deleteAllFromRealm();
            }
        });
    }

    /**
     * Matches the uuid field against the entry's uuid, the same as removeHistoryItem.
     */
    public void removeHistory(final RealmEntry entry) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.where(RealmEntry.class)
                        .equalTo("uuid", entry.getUuid())
                        .findAll()
                        .deleteAllFromRealm();
            }
        });
    }

    /**
     * Removes every launcher item stored under the given className.
     */
    public void removeItemsByPackage(final String packageName) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.where(RealmItem.class)
                        .equalTo("className", packageName)
                        .findAll()
                        .deleteAllFromRealm();
            }
        });
    }

    /**
     * Live results for records whose position is RealmAppInfo.TYPE_SECOND.
     */
    public List<RealmAppInfo> queryRecords() {
        realm.beginTransaction();
        RealmResults<RealmAppInfo> listAppInfo = realm.where(RealmAppInfo.class)
                .equalTo("position", RealmAppInfo.TYPE_SECOND)
                .findAll();
        realm.commitTransaction();
        return listAppInfo;
    }

    /**
     * Matches the given string against label, the same field removeRecordByPackage compares.
     */
    public void removeRecordsByPackage(final String packageName) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.where(RealmAppInfo.class)
                        .equalTo("label", packageName)
                        .findAll()
                        .deleteAllFromRealm();
            }
        });
    }

    /**
     * Builds model objects from every stored RealmItem without a transaction, keeping Realm's
     * result order. For example, a folder entry with uuid F collects every item whose packageName
     * is F, while any entry whose position is not 2 becomes a plain AppItem.
     */
    public ArrayList<LauncherItem> queryItems() {
        List<RealmItem> items = realm.where(RealmItem.class)
                .findAll();

        ArrayList<LauncherItem> appItems = new ArrayList<>();
        for (RealmItem realmItem : items) {
            LauncherItem item;
            // Entries of type 2 are folders; their children reference them through "packageName"
            if (realmItem.getPosition() == 2) {
                item = new FolderItem(realmItem);
                RealmResults<RealmItem> subItems = realm.where(RealmItem.class)
                        .equalTo("packageName", realmItem.getUuid())
                        .findAll();
                ((FolderItem)item).addItems(subItems);
            } else {
                item = new AppItem(realmItem);
            }

            appItems.add(item);
        }
        return appItems;
    }

    /**
     * Deletes by the uuid field directly, whereas removeItem and removeItemByModel pass a title.
     */
    public void removeItemById(final String id) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.where(RealmItem.class)
                        .equalTo("uuid", id)
                        .findAll()
                        .deleteAllFromRealm();

            }
        });

    }

    /**
     * Live results for records whose position is RealmAppInfo.TYPE_FIRST.
     */
    public List<RealmAppInfo> queryStartRecords() {
        realm.beginTransaction();
        RealmResults<RealmAppInfo> listAppInfo = realm.where(RealmAppInfo.class)
                .equalTo("position", RealmAppInfo.TYPE_FIRST)
                .findAll();
        realm.commitTransaction();
        return listAppInfo;
    }

}
