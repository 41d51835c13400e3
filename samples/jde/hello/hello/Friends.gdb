<BAPI_Database
  :filename "hello/Friends.gdb"
  :name "Friends"
  :type "aos.jack.ed.Database"
  :version 52
  :java <BAPI_Java :pkg <BAPI_TextLine :val "hello">>
  :doc <BAPI_Text :lab "Documentation" :val "Each friend's age.">
  :superclass "OpenWorld"
  :dbfields [
    <BAPI_DBField #1 :name "name" :isKey :true :type "String">
    <BAPI_DBField #2 :name "age" :isKey :false :type "int">
  ]
  :queries [
    <BAPI_DBQuery :name "get" :type :indexed :logicals [ <BAPI_InternalRef :ref #2> ]>
  ]
>
