/*
 * Room data-access interface for the contacts table, which adds to the shared BaseDao methods.
 * Most lookups filter on contactsType and on dataType = 0. The permission-aware queries left-join
 * contacts to phonebook through phonebook_contacts_ref (cid to contact id, pid to phonebook id)
 * and keep a row when its phonebook permission passes, or when contactsType is -1. Keyword
 * searches bind searchFor straight into LIKE, so the caller decides the pattern. For example,
 * "%138%" finds a substring, while "138" finds only an exact value. List searches stop at 200
 * rows, and single lookups take the first row by contactsType.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jaltalin.linkus.model.ContactsModel;

import java.util.List;

@Dao
public interface ContactsDao extends BaseDao<ContactsModel> {

    /**
     * REPLACE means a conflicting existing row is deleted and the new one is inserted. The
     * returned list holds one row id per input contact, in input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAndReturnIdsList(List<ContactsModel> contacts);

    @Delete
    void delete(ContactsModel contact);

    /**
     * COUNT(id) counts only rows whose id is not null. It gives 0 when no contact has the type.
     */
    @Query("SELECT COUNT(id) FROM contacts WHERE contactsType =:contactsType")
    int countByType(int contactsType);

    /**
     * Room returns null when no row matches both the id and the type.
     */
    @Query("select * from contacts where id=:id and contactsType =:contactsType")
    ContactsModel findByIdAndType(int id, int contactsType);

    /**
     * Only these five columns are read. The other model fields are not filled from the row.
     */
    @Query("select id,contactsType,displayName,displayNameAcronym,sortLetters from contacts where contactsType = :contactsType")
    List<ContactsModel> getByType(int contactsType);

    /**
     * The permission test sits in WHERE, so a contact with no phonebook link has a null
     * t3.permission. Such a contact passes only through contactsType = -1. This query accepts
     * permission 2 only and does not filter on dataType. DISTINCT collapses the duplicate rows
     * produced when one contact is linked to several phonebooks.
     */
    @Query("select DISTINCT t1.id, t1.contactsType, t1.displayName, t1.sortLetters, t1.displayNamePinyin, t1.displayNameAcronym, t1.displayNamePinyinPosition, t1.mobile, t1.mobile2, t1.businessnum, t1.businessnum2, t1.homenum, t1.homenum2, t1.othernum, t1.businessfax, t1.homefax, t1.company, t1.email " +
            "from contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id " +
            "where (t1.mobile LIKE :searchFor OR t1.mobile2 LIKE :searchFor OR t1.businessnum LIKE :searchFor OR t1.businessnum2 LIKE :searchFor " +
            "OR t1.homenum LIKE :searchFor OR t1.homenum2 LIKE :searchFor OR t1.othernum LIKE :searchFor OR t1.businessfax LIKE :searchFor OR t1.homefax LIKE :searchFor " +
            "OR t1.displayNamePinyin LIKE :searchFor OR t1.displayNameAcronym LIKE :searchFor  OR t1.displayName LIKE :searchFor OR t1.company LIKE :searchFor OR t1.email LIKE :searchFor)" +
            "and (t3.permission=2 OR t1.contactsType=-1) limit 200")
    List<ContactsModel> searchVisibleFull(String searchFor);

    /**
     * There is no phonebook join, so permission plays no part. Only contacts of the given type
     * with dataType 0 match.
     */
    @Query("SELECT id, contactsType, displayname, sortLetters, " +
            "displayNamePinyin, displayNameAcronym, displayNamePinyinPosition, mobile, mobile2, businessnum, businessnum2, " +
            "homenum, homenum2, othernum, businessfax, homefax, company, email " +
            "FROM contacts  WHERE contactsType = :contactsType and dataType = 0 and (mobile LIKE :searchFor OR mobile2 LIKE :searchFor OR " +
            "businessnum LIKE :searchFor OR businessnum2 LIKE :searchFor OR homenum LIKE :searchFor OR homenum2 LIKE :searchFor OR othernum LIKE :searchFor  " +
            "OR businessfax LIKE :searchFor OR homefax LIKE :searchFor OR displayNamePinyin LIKE :searchFor OR displayNameAcronym LIKE :searchFor  " +
            "OR displayName LIKE :searchFor OR company LIKE :searchFor OR email LIKE :searchFor) limit 200")
    List<ContactsModel> searchByTypeAndKeyword(String searchFor, int contactsType);

    /**
     * Room expands ids into one bound placeholder per element. Both the type and the id must match
     * for a row to be deleted.
     */
    @Query("delete from contacts where contactsType =:contactsType and id in (:ids)")
    void deleteByTypeAndIds(int contactsType, List<Integer> ids);

    /**
     * Removes every row regardless of contactsType or dataType.
     */
    @Query("delete from contacts")
    void deleteAllContacts();

    /**
     * Deletes nothing when the id exists under a different contactsType.
     */
    @Query("delete from contacts where contactsType =:contactsType and id =:id")
    void deleteByTypeAndId(int contactsType, int id);

    /**
     * Matches the phone columns and displayNamePinyinNum and displayNameAcronymNum, but not the
     * name text, company or email. Visibility here is any permission above 0, unlike the "= 2"
     * test in searchVisibleFull.
     */
    @Query("SELECT DISTINCT t1.id, t1.contactsType, t1.displayName, t1.sortLetters, " +
            "t1.displayNamePinyin, t1.displayNameAcronym, t1.displayNamePinyinPosition, t1.mobile, t1.mobile2, " +
            "t1.businessnum, t1.businessnum2, t1.homenum, t1.homenum2, t1.othernum, " +
            "t1.businessfax, t1.homefax FROM contacts t1 " +
            "left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id " +
            "WHERE (t1.mobile LIKE :searchFor OR t1.mobile2 LIKE :searchFor OR t1.businessnum LIKE :searchFor " +
            "OR t1.businessnum2 LIKE :searchFor OR t1.homenum LIKE :searchFor OR t1.homenum2 LIKE :searchFor OR t1.othernum LIKE :searchFor  " +
            "OR t1.businessfax LIKE :searchFor OR t1.homefax LIKE :searchFor OR t1.displayNamePinyinNum LIKE :searchFor OR t1.displayNameAcronymNum LIKE :searchFor) " +
            "and t1.dataType = 0 and (t1.contactsType=-1 or t3.permission>0) limit 200")
    List<ContactsModel> searchVisibleBasic(String searchFor);

    /**
     * Like searchVisibleBasic but without the phonebook join or permission test. It reads the Num
     * name columns instead of displayNamePinyin and displayNameAcronym.
     */
    @Query("SELECT id, contactsType, displayName, sortLetters," +
            "displayNamePinyinNum, displayNameAcronymNum, " +
            "displayNamePinyinPosition, mobile, mobile2, businessnum, businessnum2, " +
            "homenum, homenum2, othernum,businessfax,homefax FROM contacts  " +
            "WHERE (mobile LIKE :searchFor OR mobile2 LIKE :searchFor OR businessnum LIKE :searchFor " +
            "OR businessnum2 LIKE :searchFor  OR homenum LIKE :searchFor OR homenum2 LIKE :searchFor OR othernum LIKE :searchFor " +
            "OR businessfax LIKE :searchFor  OR homefax LIKE :searchFor " +
            "OR displayNamePinyinNum LIKE :searchFor OR displayNameAcronymNum LIKE :searchFor) and dataType = 0 limit 200")
    List<ContactsModel> searchByNumbers(String searchFor);

    /**
     * Leaves rows of this type whose dataType is not 0.
     */
    @Query("delete from contacts where contactsType =:contactsType and dataType =0")
    void deleteUserByType(int contactsType);

    /**
     * The conditions on t3 in WHERE drop contacts with no matching phonebook link. In effect the
     * left joins act as inner joins here. Only contactsType 0 and dataType 0 rows of that one
     * phonebook are returned.
     */
    @Query("select DISTINCT t1.id,t1.contactsType,t1.displayName,t1.displayNameAcronym,t1.sortLetters from contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id " +
            "where t3.permission>0 and t3.id=:phoneBookId and t1.contactsType=0 and t1.dataType=0")
    List<ContactsModel> findByPhoneBookId(int phoneBookId);

    /**
     * Only phone and fax columns are matched. Ordering by contactsType ascending with limit 1
     * prefers the lowest type. For example, a -1 contact wins over a type 0 match. DISTINCT is not
     * needed because only one row is returned.
     */
    @Query("SELECT t1.* FROM contacts t1 " +
            "left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id " +
            "WHERE (t1.mobile LIKE :searchFor OR t1.mobile2 LIKE :searchFor OR t1.businessnum LIKE :searchFor " +
            "OR t1.businessnum2 LIKE :searchFor OR t1.homenum LIKE :searchFor OR t1.homenum2 LIKE :searchFor OR t1.othernum LIKE :searchFor  " +
            "OR t1.businessfax LIKE :searchFor OR t1.homefax LIKE :searchFor ) and t1.dataType = 0 and (t3.permission>0 or t1.contactsType=-1) order by t1.contactsType asc limit 1")
    ContactsModel findFirstVisibleByKeyword(String searchFor);

    /**
     * Reads the same five columns as getByType, for every type and dataType.
     */
    @Query("select id,contactsType,displayName,displayNameAcronym,sortLetters from contacts")
    List<ContactsModel> getAll();

    /**
     * Contacts with no phonebook link are excluded, since their t3.permission is null. This
     * includes contactsType -1 rows.
     */
    @Query("select DISTINCT t1.id,t1.contactsType,t1.displayName,t1.displayNameAcronym,t1.sortLetters from contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id " +
            "where t3.permission>0")
    List<ContactsModel> getPermittedContacts();

    /**
     * Searches name and number columns across all types with no permission check. Company and
     * email are neither matched nor read.
     */
    @Query("SELECT id, contactsType, displayName, sortLetters, " +
            "displayNamePinyin, displayNameAcronym, displayNamePinyinPosition, mobile, mobile2, businessnum, businessnum2, " +
            "homenum, homenum2, othernum, businessfax, homefax " +
            "FROM contacts WHERE (mobile LIKE :searchFor OR mobile2 LIKE :searchFor OR businessnum LIKE :searchFor " +
            "OR businessnum2 LIKE :searchFor  OR homenum LIKE :searchFor OR homenum2 LIKE :searchFor OR othernum LIKE :searchFor  " +
            "OR businessfax LIKE :searchFor  OR homefax LIKE :searchFor " +
            "OR displayNamePinyin LIKE :searchFor OR displayNameAcronym LIKE :searchFor  OR displayName LIKE :searchFor) and dataType = 0 limit 200")
    List<ContactsModel> searchWithoutPermission(String searchFor);

    /**
     * Unlike deleteUserByType, this removes every dataType of the type.
     */
    @Query("delete from contacts where contactsType =:contactsType")
    void deleteByType(int contactsType);

    /**
     * Same shape as getPermittedContacts, but only phonebooks with permission exactly 2 qualify.
     */
    @Query("select DISTINCT t1.id,t1.contactsType,t1.displayName,t1.displayNameAcronym,t1.sortLetters from contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id " +
            "where t3.permission=2")
    List<ContactsModel> getAdminContacts();

    /**
     * Same matching as searchWithoutPermission, with company and email also matched and returned.
     */
    @Query("SELECT id, contactsType, displayname, sortLetters, " +
            "displayNamePinyin, displayNameAcronym, displayNamePinyinPosition, mobile, mobile2, businessnum, businessnum2, " +
            "homenum, homenum2, othernum, businessfax, homefax, company, email " +
            "FROM contacts WHERE (mobile LIKE :searchFor OR mobile2 LIKE :searchFor OR businessnum LIKE :searchFor " +
            "OR businessnum2 LIKE :searchFor OR homenum LIKE :searchFor OR homenum2 LIKE :searchFor OR othernum LIKE :searchFor  " +
            "OR businessfax LIKE :searchFor OR homefax LIKE :searchFor " +
            "OR displayNamePinyin LIKE :searchFor OR displayNameAcronym LIKE :searchFor  OR displayName LIKE :searchFor " +
            "OR company LIKE :searchFor OR email LIKE :searchFor) and dataType = 0 limit 200")
    List<ContactsModel> searchAllFields(String searchFor);

    /**
     * Counts dataType 0 rows across all contact types.
     */
    @Query("SELECT COUNT(id) FROM contacts where dataType=0")
    int countUserContacts();

    /**
     * Descending order returns the match with the highest contactsType. Returns null when nothing
     * matches.
     */
    @Query("SELECT * FROM contacts " +
            "WHERE (mobile LIKE :searchFor OR mobile2 LIKE :searchFor OR businessnum LIKE :searchFor " +
            "OR businessnum2 LIKE :searchFor OR homenum LIKE :searchFor OR homenum2 LIKE :searchFor OR othernum LIKE :searchFor  " +
            "OR businessfax LIKE :searchFor OR homefax LIKE :searchFor ) and dataType = 0 order by contactsType desc limit 1")
    ContactsModel findLatestByKeyword(String searchFor);

    /**
     * Same as findLatestByKeyword but picks the lowest contactsType. It also ignores phonebook
     * permission, unlike findFirstVisibleByKeyword.
     */
    @Query("SELECT * FROM contacts " +
            "WHERE (mobile LIKE :searchFor OR mobile2 LIKE :searchFor OR businessnum LIKE :searchFor " +
            "OR businessnum2 LIKE :searchFor OR homenum LIKE :searchFor OR homenum2 LIKE :searchFor OR othernum LIKE :searchFor  " +
            "OR businessfax LIKE :searchFor OR homefax LIKE :searchFor ) and dataType = 0 order by contactsType asc limit 1")
    ContactsModel findFirstAscUserByKeyword(String searchFor);

    /**
     * Has no dataType filter, so rows of any dataType can be returned.
     */
    @Query("SELECT * FROM contacts " +
            "WHERE (mobile LIKE :searchFor OR mobile2 LIKE :searchFor OR businessnum LIKE :searchFor " +
            "OR businessnum2 LIKE :searchFor OR homenum LIKE :searchFor OR homenum2 LIKE :searchFor OR othernum LIKE :searchFor  " +
            "OR businessfax LIKE :searchFor OR homefax LIKE :searchFor ) order by contactsType asc limit 1")
    ContactsModel findFirstAnyByKeyword(String searchFor);

    /**
     * Same column set and matching as searchAllFields. Rows must also pass the visibility test of
     * permission above 0 or contactsType -1.
     */
    @Query("SELECT DISTINCT t1.id, t1.contactsType, t1.displayname, t1.sortLetters, " +
            "t1.displayNamePinyin, t1.displayNameAcronym, t1.displayNamePinyinPosition, t1.mobile, t1.mobile2, t1.businessnum, t1.businessnum2, " +
            "t1.homenum, t1.homenum2, t1.othernum, t1.businessfax, t1.homefax, t1.company, t1.email " +
            "FROM contacts t1 left join phonebook_contacts_ref t2 on t1.id=t2.cid left join phonebook t3 on t2.pid=t3.id " +
            "WHERE (t1.mobile LIKE :searchFor OR t1.mobile2 LIKE :searchFor OR t1.businessnum LIKE :searchFor " +
            "OR t1.businessnum2 LIKE :searchFor OR t1.homenum LIKE :searchFor OR t1.homenum2 LIKE :searchFor OR t1.othernum LIKE :searchFor  " +
            "OR t1.businessfax LIKE :searchFor OR t1.homefax LIKE :searchFor " +
            "OR t1.displayNamePinyin LIKE :searchFor OR t1.displayNameAcronym LIKE :searchFor  OR t1.displayName LIKE :searchFor " +
            "OR t1.company LIKE :searchFor OR t1.email LIKE :searchFor) " +
            "and t1.dataType = 0 and (t3.permission>0 or t1.contactsType=-1) limit 200")
    List<ContactsModel> searchVisibleWithEmail(String searchFor);

    /**
     * Same as searchVisibleWithEmail, except company and email are neither matched nor returned.
     */
    @Query("SELECT DISTINCT t1.id, t1.contactsType, t1.displayName, t1.sortLetters, " +
            "t1.displayNamePinyin, t1.displayNameAcronym, t1.displayNamePinyinPosition, t1.mobile, t1.mobile2, t1.businessnum, t1.businessnum2, " +
            "t1.homenum, t1.homenum2, t1.othernum, t1.businessfax, t1.homefax FROM contacts t1 " +
            "left join phonebook_contacts_ref t2 on t1.id=t2.cid " +
            "left join phonebook t3 on t2.pid=t3.id " +
            "WHERE (t1.mobile LIKE :searchFor OR t1.mobile2 LIKE :searchFor OR t1.businessnum LIKE :searchFor " +
            "OR t1.businessnum2 LIKE :searchFor OR t1.homenum LIKE :searchFor OR t1.homenum2 LIKE :searchFor OR t1.othernum LIKE :searchFor  " +
            "OR t1.businessfax LIKE :searchFor OR t1.homefax LIKE :searchFor " +
            "OR t1.displayNamePinyin LIKE :searchFor OR t1.displayNameAcronym LIKE :searchFor  OR t1.displayName LIKE :searchFor) " +
            "and t1.dataType = 0 and(t3.permission>0 or t1.contactsType=-1) limit 200")
    List<ContactsModel> searchVisibleWithoutEmail(String searchFor);

}
